/*
 * Encodes a Circle as eleven fields laid end to end in one byte buffer, including a nested list of
 * CircleMember values and optional trip state and times. Each converter consumes exactly the bytes
 * its counterpart wrote, so the list and optional fields must be read in the same slot they were
 * written in, or every later field decodes from the wrong offset.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeCircle: FfiConverterRustBuffer<Circle> {
    override fun read(buf: ByteBuffer): Circle {
        return Circle(
            circleId = FfiConverterString.read(buf),
            name = FfiConverterString.read(buf),
            trip = FfiConverterBoolean.read(buf),
            seq = FfiConverterULong.read(buf),
            member = FfiConverterBoolean.read(buf),
            admin = FfiConverterBoolean.read(buf),
            usable = FfiConverterBoolean.read(buf),
            members = FfiConverterSequenceTypeCircleMember.read(buf),
            tripState = FfiConverterOptionalTypeTripState.read(buf),
            startsAt = FfiConverterOptionalULong.read(buf),
            endsAt = FfiConverterOptionalULong.read(buf),
        )
    }

    /**
     * The total is a sum of per-field estimates, and the string parts over-reserve: a circleId of
     * 5 ASCII characters counts 4 + 15 = 19 bytes while write uses 9.
     */
    override fun allocationSize(value: Circle) = (
            FfiConverterString.allocationSize(value.circleId) +
            FfiConverterString.allocationSize(value.name) +
            FfiConverterBoolean.allocationSize(value.trip) +
            FfiConverterULong.allocationSize(value.seq) +
            FfiConverterBoolean.allocationSize(value.member) +
            FfiConverterBoolean.allocationSize(value.admin) +
            FfiConverterBoolean.allocationSize(value.usable) +
            FfiConverterSequenceTypeCircleMember.allocationSize(value.members) +
            FfiConverterOptionalTypeTripState.allocationSize(value.tripState) +
            FfiConverterOptionalULong.allocationSize(value.startsAt) +
            FfiConverterOptionalULong.allocationSize(value.endsAt)
    )

    /**
     * This mirrors read line for line; moving seq alone would shift every boolean and nested value
     * read after it.
     */
    override fun write(value: Circle, buf: ByteBuffer) {
        FfiConverterString.write(value.circleId, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterBoolean.write(value.trip, buf)
        FfiConverterULong.write(value.seq, buf)
        FfiConverterBoolean.write(value.member, buf)
        FfiConverterBoolean.write(value.admin, buf)
        FfiConverterBoolean.write(value.usable, buf)
        FfiConverterSequenceTypeCircleMember.write(value.members, buf)
        FfiConverterOptionalTypeTripState.write(value.tripState, buf)
        FfiConverterOptionalULong.write(value.startsAt, buf)
        FfiConverterOptionalULong.write(value.endsAt, buf)
    }
}
