package com.peltanex.core

/**
 * What a new device's enrolment request says about it: its id and its kind, as text.
 */
data class DeviceRequest(
    var `deviceId`: kotlin.String,
    var `kind`: kotlin.String,
) {

    companion object
}
