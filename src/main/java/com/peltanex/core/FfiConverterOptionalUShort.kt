/*
 * Converts a nullable UShort to and from a RustBuffer. allocationSize, write and read all use the
 * same tag-then-value layout, so a buffer sized by one fits what the other writes.
 */
package com.peltanex.core

import java.nio.ByteBuffer

/**
 * Null is a single 0 byte; a value is a 1 byte followed by what FfiConverterUShort writes.
 */
public object FfiConverterOptionalUShort : FfiConverterRustBuffer<kotlin.UShort?> {
    override fun read(buf: ByteBuffer): kotlin.UShort? {
        // Any nonzero tag byte counts as present, not only 1.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterUShort.read(buf)
    }

    override fun allocationSize(value: kotlin.UShort?): ULong {
        if (value == null) {
            return 1UL
        }
        return 1UL + FfiConverterUShort.allocationSize(value)
    }

    override fun write(value: kotlin.UShort?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterUShort.write(value, buf)
        }
    }
}
