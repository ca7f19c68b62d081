package com.peltanex.app

import com.peltanex.core.PeltanexDevice

/** Turn the timeline on or off. */
suspend fun PeltanexDevice.keepTimeline(on: Boolean) = setTimelineOn(on)
