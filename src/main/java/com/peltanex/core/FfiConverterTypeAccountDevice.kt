/*
 * Serializes an AccountDevice into a shared byte buffer and back by handing each of its six fields
 * to the string, boolean and ULong converters. All three methods walk the fields in one order, and
 * with no field tags that order is the format.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeAccountDevice: FfiConverterRustBuffer<AccountDevice> {
    override fun read(buf: ByteBuffer): AccountDevice {
        // Named arguments are evaluated in the order they are written, not in parameter order, so
        // these lines set the order in which bytes are taken from the buffer.
        return AccountDevice(
            deviceId = FfiConverterString.read(buf),
            kind = FfiConverterString.read(buf),
            primary = FfiConverterBoolean.read(buf),
            integration = FfiConverterBoolean.read(buf),
            addedAt = FfiConverterULong.read(buf),
            thisDevice = FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: AccountDevice) = (
            FfiConverterString.allocationSize(value.deviceId) +
            FfiConverterString.allocationSize(value.kind) +
            FfiConverterBoolean.allocationSize(value.primary) +
            FfiConverterBoolean.allocationSize(value.integration) +
            FfiConverterULong.allocationSize(value.addedAt) +
            FfiConverterBoolean.allocationSize(value.thisDevice)
    )

    override fun write(value: AccountDevice, buf: ByteBuffer) {
        FfiConverterString.write(value.deviceId, buf)
        FfiConverterString.write(value.kind, buf)
        FfiConverterBoolean.write(value.primary, buf)
        FfiConverterBoolean.write(value.integration, buf)
        FfiConverterULong.write(value.addedAt, buf)
        FfiConverterBoolean.write(value.thisDevice, buf)
    }
}
