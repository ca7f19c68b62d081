/*
 * Suspends to load the device's timeline points for the given day, passing only its day field to
 * the device.
 */
package com.peltanex.app

import com.peltanex.core.TimelineDay
import com.peltanex.core.TimelinePoint
import com.peltanex.core.PeltanexDevice

internal suspend fun openTimelineDayPoints(device: PeltanexDevice, day: TimelineDay): List<TimelinePoint> = device.timelineDay(day.day)
