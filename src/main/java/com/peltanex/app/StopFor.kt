package com.peltanex.app

import com.peltanex.core.PeltanexDevice

/** Stop sharing with just one person. */
internal suspend fun stopFor(device: PeltanexDevice, userId: String): UInt = device.stopSharing(userId)
