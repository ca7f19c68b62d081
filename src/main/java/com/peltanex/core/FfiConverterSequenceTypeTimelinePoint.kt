/*
 * Encodes lists of TimelinePoint as a 4-byte count followed by each element in list order, with
 * FfiConverterTypeTimelinePoint doing each element's encoding, decoding and sizing.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeTimelinePoint: FfiConverterRustBuffer<List<TimelinePoint>> {
    override fun read(buf: ByteBuffer): List<TimelinePoint> {
        val len = buf.getInt()
        return List<TimelinePoint>(len) {
            FfiConverterTypeTimelinePoint.read(buf)
        }
    }

    override fun allocationSize(value: List<TimelinePoint>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeTimelinePoint.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<TimelinePoint>, buf: ByteBuffer) {
        // The count must come before the elements because read uses it to know how many to decode.
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeTimelinePoint.write(it, buf)
        }
    }
}
