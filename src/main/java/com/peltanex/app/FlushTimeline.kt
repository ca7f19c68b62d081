package com.peltanex.app

import com.peltanex.core.PeltanexDevice

/** Flush the timeline so far. */
internal suspend fun flushTimeline(device: PeltanexDevice): UInt = device.flushTimeline()
