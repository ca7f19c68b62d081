/*
 * Moves a Double across the FFI unchanged as a direct value, or as 8 bytes in the buffer's byte
 * order when nested, which is big-endian through lowerIntoRustBuffer.
 */
package com.peltanex.core

import java.nio.ByteBuffer

/**
 * A Double passes unchanged; nested, it takes its 8 IEEE-754 bytes.
 */
public object FfiConverterDouble : FfiConverter<Double, Double> {
    override fun lift(value: Double): Double {
        return value
    }

    override fun read(buf: ByteBuffer): Double {
        return buf.getDouble()
    }

    override fun lower(value: Double): Double {
        return value
    }

    override fun allocationSize(value: Double) = 8UL

    override fun write(value: Double, buf: ByteBuffer) {
        buf.putDouble(value)
    }
}
