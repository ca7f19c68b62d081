package com.peltanex.app

import com.peltanex.core.AccountDevice
import com.peltanex.core.PeltanexDevice

/// Fetch this account's device list.
internal suspend fun fetchDevices(device: PeltanexDevice): List<AccountDevice> = device.devices()
