/*
 * Suspends to get the device's GPX string, keyed by the given day's day field.
 */
package com.peltanex.app

import com.peltanex.core.TimelineDay
import com.peltanex.core.PeltanexDevice

internal suspend fun openTimelineDayGpx(device: PeltanexDevice, day: TimelineDay): String = device.timelineGpx(day.day)
