/*
 * Encodes a TripStep as its ordinal plus one in a 4-byte Int, so the order the constants are
 * declared in fixes the stored values.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeTripStep : FfiConverterRustBuffer<TripStep> {
    override fun read(buf: ByteBuffer) = try {
        // A stored 1 selects the first constant.
        TripStep.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: TripStep) = 4UL

    override fun write(value: TripStep, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
