/*
 * Stores a TripState as a 4-byte one-based ordinal: write adds 1, and read subtracts 1 and indexes
 * values().
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeTripState : FfiConverterRustBuffer<TripState> {
    override fun read(buf: ByteBuffer) = try {
        TripState.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        // A stored 0 maps to index -1 and ends up here.
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: TripState) = 4UL

    override fun write(value: TripState, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
