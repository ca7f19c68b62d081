/*
 * Converts a CircleShare to and from a byte buffer as circleId, two booleans, a required startsAt
 * ULong and an optional until, in that fixed order.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeCircleShare: FfiConverterRustBuffer<CircleShare> {
    override fun read(buf: ByteBuffer): CircleShare {
        return CircleShare(
            circleId = FfiConverterString.read(buf),
            approximate = FfiConverterBoolean.read(buf),
            everyoneAddedLater = FfiConverterBoolean.read(buf),
            startsAt = FfiConverterULong.read(buf),
            until = FfiConverterOptionalULong.read(buf),
        )
    }

    override fun allocationSize(value: CircleShare) = (
            FfiConverterString.allocationSize(value.circleId) +
            FfiConverterBoolean.allocationSize(value.approximate) +
            FfiConverterBoolean.allocationSize(value.everyoneAddedLater) +
            FfiConverterULong.allocationSize(value.startsAt) +
            FfiConverterOptionalULong.allocationSize(value.until)
    )

    /**
     * If circleId holds a lone surrogate, the string writer throws while encoding, before writing
     * its length prefix, so nothing of this record reaches the buffer.
     */
    override fun write(value: CircleShare, buf: ByteBuffer) {
        FfiConverterString.write(value.circleId, buf)
        FfiConverterBoolean.write(value.approximate, buf)
        FfiConverterBoolean.write(value.everyoneAddedLater, buf)
        FfiConverterULong.write(value.startsAt, buf)
        FfiConverterOptionalULong.write(value.until, buf)
    }
}
