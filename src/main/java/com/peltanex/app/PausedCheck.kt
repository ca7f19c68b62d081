package com.peltanex.app

import com.peltanex.core.PeltanexDevice

/** Whether sharing is paused on this device. */
private class PausedCheck(private val device: PeltanexDevice) {
    /**
     * Asks the device on every call; the result is never cached here.
     */
    suspend operator fun invoke(): Boolean = device.paused()
}
