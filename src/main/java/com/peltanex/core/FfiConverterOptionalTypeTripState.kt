/*
 * Lets a nullable TripState travel nested in a RustBuffer; a tag byte precedes
 * FfiConverterTypeTripState's encoding, and all three methods branch on null the same way.
 */
package com.peltanex.core

import java.nio.ByteBuffer

/**
 * Null is a single 0 byte; a value is a 1 byte followed by what FfiConverterTypeTripState writes.
 */
public object FfiConverterOptionalTypeTripState : FfiConverterRustBuffer<TripState?> {
    override fun read(buf: ByteBuffer): TripState? {
        // Any non-zero tag counts as present, so read goes on to FfiConverterTypeTripState, though
        // write only ever puts 1.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeTripState.read(buf)
    }

    override fun allocationSize(value: TripState?): ULong {
        if (value == null) {
            return 1UL
        }
        return 1UL + FfiConverterTypeTripState.allocationSize(value)
    }

    override fun write(value: TripState?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeTripState.write(value, buf)
        }
    }
}
