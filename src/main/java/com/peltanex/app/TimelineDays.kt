package com.peltanex.app

import com.peltanex.core.TimelineDay
import com.peltanex.core.PeltanexDevice

/** Your timeline, day by day. */
internal suspend fun timelineDays(device: PeltanexDevice): List<TimelineDay> = device.timelineDays()
