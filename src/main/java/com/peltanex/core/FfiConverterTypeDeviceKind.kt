/*
 * Encodes a DeviceKind as a four-byte Int that holds its ordinal plus one.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeDeviceKind: FfiConverterRustBuffer<DeviceKind> {
    override fun read(buf: ByteBuffer): DeviceKind = try {
        // A stored 1 yields the first constant. A 0, or a value past the last constant, fails the
        // index lookup and is rethrown.
        DeviceKind.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: DeviceKind): ULong = 4UL

    override fun write(value: DeviceKind, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
