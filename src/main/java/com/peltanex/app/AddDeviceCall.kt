/*
 * Passes the request and typed strings unchanged to the device's addDevice and returns its
 * handover.
 */
package com.peltanex.app

import com.peltanex.core.Handover
import com.peltanex.core.PeltanexDevice

private class AddDeviceCall(
    private val device: PeltanexDevice,
    private val request: String,
    private val typed: String,
) {
    suspend operator fun invoke(): Handover = device.addDevice(request, typed)
}
