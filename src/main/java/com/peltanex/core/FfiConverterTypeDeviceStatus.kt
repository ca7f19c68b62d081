/*
 * Converts a DeviceStatus to and from a byte buffer as three strings followed by one boolean, in
 * the order home, userId, deviceId, primary.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeDeviceStatus: FfiConverterRustBuffer<DeviceStatus> {
    override fun read(buf: ByteBuffer): DeviceStatus {
        // Because the arguments are positional, the three string reads are told apart only by
        // their order, so they must match the write sequence.
        return DeviceStatus(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: DeviceStatus): ULong = (
            FfiConverterString.allocationSize(value.home) +
            FfiConverterString.allocationSize(value.userId) +
            FfiConverterString.allocationSize(value.deviceId) +
            FfiConverterBoolean.allocationSize(value.primary)
    )

    override fun write(value: DeviceStatus, buf: ByteBuffer) {
        FfiConverterString.write(value.home, buf)
        FfiConverterString.write(value.userId, buf)
        FfiConverterString.write(value.deviceId, buf)
        FfiConverterBoolean.write(value.primary, buf)
    }
}
