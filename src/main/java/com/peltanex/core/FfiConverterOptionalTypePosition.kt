/*
 * Lets a nullable Position travel nested in a RustBuffer, with a tag byte ahead of
 * FfiConverterTypePosition's encoding that read checks before reading further.
 */
package com.peltanex.core

import java.nio.ByteBuffer

/**
 * Null is a single 0 byte; a value is a 1 byte followed by what FfiConverterTypePosition writes.
 */
public object FfiConverterOptionalTypePosition : FfiConverterRustBuffer<Position?> {
    override fun read(buf: ByteBuffer): Position? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypePosition.read(buf)
    }

    override fun allocationSize(value: Position?): ULong {
        if (value == null) {
            return 1UL
        }
        // Only as exact as FfiConverterTypePosition's estimate, plus the one tag byte that write
        // puts first.
        return 1UL + FfiConverterTypePosition.allocationSize(value)
    }

    override fun write(value: Position?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypePosition.write(value, buf)
        }
    }
}
