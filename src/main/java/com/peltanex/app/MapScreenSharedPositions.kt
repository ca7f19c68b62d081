/*
 * Suspends on the device's fetch call and returns its shared positions as given.
 */
package com.peltanex.app

import com.peltanex.core.SharedPosition
import com.peltanex.core.PeltanexDevice

internal suspend fun mapScreenSharedPositions(device: PeltanexDevice): List<SharedPosition> = device.fetch()
