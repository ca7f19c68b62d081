package com.peltanex.app

import com.peltanex.core.AccountDevice
import com.peltanex.core.PeltanexDevice

/** The devices registered to this account. */
private class DevicesCall(private val device: PeltanexDevice) {
    /**
     * Fetched fresh on each invocation; nothing is cached in this class.
     */
    suspend operator fun invoke(): List<AccountDevice> = device.devices()
}
