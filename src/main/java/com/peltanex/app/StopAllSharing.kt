package com.peltanex.app

import com.peltanex.core.PeltanexDevice

/** Stop sharing with everyone. */
internal suspend fun stopAllSharing(device: PeltanexDevice): Boolean = device.stopAllSharing()
