/*
 * Converts lists of TimelineDay to and from a buffer as an Int length followed by the elements,
 * each handled by FfiConverterTypeTimelineDay.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeTimelineDay: FfiConverterRustBuffer<List<TimelineDay>> {
    override fun read(buf: ByteBuffer): List<TimelineDay> {
        val len = buf.getInt()
        return List<TimelineDay>(len) {
            FfiConverterTypeTimelineDay.read(buf)
        }
    }

    override fun allocationSize(value: List<TimelineDay>): ULong {
        val sizeForLength = 4UL
        // For an empty list this sum is 0, so the total is 4 bytes.
        val sizeForItems = value.map { FfiConverterTypeTimelineDay.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<TimelineDay>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeTimelineDay.write(it, buf)
        }
    }
}
