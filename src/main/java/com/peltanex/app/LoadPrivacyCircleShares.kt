/*
 * Suspends until the device returns its circle shares, then passes them through unchanged.
 */
package com.peltanex.app

import com.peltanex.core.CircleShare
import com.peltanex.core.PeltanexDevice

internal suspend fun loadPrivacyCircleShares(device: PeltanexDevice): List<CircleShare> = device.circleShares()
