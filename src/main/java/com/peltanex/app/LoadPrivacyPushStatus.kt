/*
 * Suspends to read the device's push status and returns it unchanged.
 */
package com.peltanex.app

import com.peltanex.core.PushStatus
import com.peltanex.core.PeltanexDevice

internal suspend fun loadPrivacyPushStatus(device: PeltanexDevice): PushStatus = device.pushStatus()
