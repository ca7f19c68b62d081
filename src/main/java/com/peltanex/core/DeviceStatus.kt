package com.peltanex.core

/**
 * Who this device is: its home server, its account's user id, its own id, and whether it is the
 * account's primary device.
 */
data class DeviceStatus(
    var `home`: kotlin.String,
    var `userId`: kotlin.String,
    var `deviceId`: kotlin.String,
    var `primary`: kotlin.Boolean,
) {

    companion object
}
