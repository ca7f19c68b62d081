package com.peltanex.app

import com.peltanex.core.PeltanexDevice

/** People: revoke a device — a bare yes/no. */
internal suspend fun removeDeviceAndCheck(device: PeltanexDevice, id: String): Boolean = device.removeDevice(id)
