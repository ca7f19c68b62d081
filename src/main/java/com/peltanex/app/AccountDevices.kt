package com.peltanex.app

import com.peltanex.core.AccountDevice
import com.peltanex.core.PeltanexDevice

/** People: the signed-in account's own devices. */
internal suspend fun accountDevices(device: PeltanexDevice): List<AccountDevice> = device.devices()
