/*
 * Encodes an Audience as a flat run of eight fields in one byte buffer: two required strings,
 * several booleans, and optional ULong and string values, each handled by its own converter. Write
 * and read must agree on the position of every field, so adding or moving one means changing read,
 * allocationSize and write together.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeAudience: FfiConverterRustBuffer<Audience> {
    override fun read(buf: ByteBuffer): Audience {
        return Audience(
            userId = FfiConverterString.read(buf),
            name = FfiConverterString.read(buf),
            approximate = FfiConverterBoolean.read(buf),
            placesOnly = FfiConverterBoolean.read(buf),
            until = FfiConverterOptionalULong.read(buf),
            circle = FfiConverterOptionalString.read(buf),
            device = FfiConverterOptionalString.read(buf),
            oneTime = FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: Audience) = (
            FfiConverterString.allocationSize(value.userId) +
            FfiConverterString.allocationSize(value.name) +
            FfiConverterBoolean.allocationSize(value.approximate) +
            FfiConverterBoolean.allocationSize(value.placesOnly) +
            FfiConverterOptionalULong.allocationSize(value.until) +
            FfiConverterOptionalString.allocationSize(value.circle) +
            FfiConverterOptionalString.allocationSize(value.device) +
            FfiConverterBoolean.allocationSize(value.oneTime)
    )

    /**
     * The string writer encodes userId and name with a reporting encoder, so a lone surrogate
     * throws partway through, after any earlier fields are already in the buffer.
     */
    override fun write(value: Audience, buf: ByteBuffer) {
        FfiConverterString.write(value.userId, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterBoolean.write(value.approximate, buf)
        FfiConverterBoolean.write(value.placesOnly, buf)
        FfiConverterOptionalULong.write(value.until, buf)
        FfiConverterOptionalString.write(value.circle, buf)
        FfiConverterOptionalString.write(value.device, buf)
        FfiConverterBoolean.write(value.oneTime, buf)
    }
}
