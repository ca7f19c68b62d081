/*
 * Suspends to fetch the device's circles and returns that list directly.
 */
package com.peltanex.app

import com.peltanex.core.Circle
import com.peltanex.core.PeltanexDevice

internal suspend fun loadPrivacyCircles(device: PeltanexDevice): List<Circle> = device.circles()
