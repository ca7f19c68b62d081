/*
 * Converts a DeviceRequest to and from a byte buffer as two strings, deviceId then kind. Its size
 * is the sum of both strings' encoded sizes.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeDeviceRequest: FfiConverterRustBuffer<DeviceRequest> {
    override fun read(buf: ByteBuffer): DeviceRequest {
        // The read order mirrors the write order, with deviceId first.
        return DeviceRequest(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: DeviceRequest): ULong = (
            FfiConverterString.allocationSize(value.deviceId) +
            FfiConverterString.allocationSize(value.kind)
    )

    override fun write(value: DeviceRequest, buf: ByteBuffer) {
        FfiConverterString.write(value.deviceId, buf)
        FfiConverterString.write(value.kind, buf)
    }
}
