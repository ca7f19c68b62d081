/*
 * Lets a nullable PlaceReport travel nested in a RustBuffer; a tag byte precedes
 * FfiConverterTypePlaceReport's encoding, and all three methods branch on null the same way.
 */
package com.peltanex.core

import java.nio.ByteBuffer

/**
 * Null is a single 0 byte; a value is a 1 byte followed by what FfiConverterTypePlaceReport writes.
 */
public object FfiConverterOptionalTypePlaceReport : FfiConverterRustBuffer<PlaceReport?> {
    override fun read(buf: ByteBuffer): PlaceReport? {
        // Any non-zero tag counts as present, so read goes on to FfiConverterTypePlaceReport,
        // though write only ever puts 1.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypePlaceReport.read(buf)
    }

    override fun allocationSize(value: PlaceReport?): ULong {
        if (value == null) {
            return 1UL
        }
        return 1UL + FfiConverterTypePlaceReport.allocationSize(value)
    }

    override fun write(value: PlaceReport?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypePlaceReport.write(value, buf)
        }
    }
}
