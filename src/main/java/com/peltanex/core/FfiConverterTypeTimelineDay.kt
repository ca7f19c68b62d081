/*
 * Serialises a TimelineDay as its day number followed by its date string. read, write and
 * allocationSize must keep this same field order, or later fields in the buffer are misread.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeTimelineDay: FfiConverterRustBuffer<TimelineDay> {
    override fun read(buf: ByteBuffer): TimelineDay {
        return TimelineDay(
            day = FfiConverterUInt.read(buf),
            date = FfiConverterString.read(buf),
        )
    }

    /**
     * Sum of both fields' encoded sizes, in write order.
     */
    override fun allocationSize(value: TimelineDay) = (
            FfiConverterUInt.allocationSize(value.day) +
            FfiConverterString.allocationSize(value.date)
    )

    override fun write(value: TimelineDay, buf: ByteBuffer) {
            FfiConverterUInt.write(value.day, buf)
            FfiConverterString.write(value.date, buf)
    }
}
