/*
 * Encodes a TimelinePoint as time, latitude, longitude and optional accuracy, in that fixed order.
 * read, write and allocationSize walk the fields identically, so sizes and offsets agree.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeTimelinePoint: FfiConverterRustBuffer<TimelinePoint> {
    override fun read(buf: ByteBuffer): TimelinePoint {
        return TimelinePoint(
            timeMs = FfiConverterULong.read(buf),
            latitude = FfiConverterDouble.read(buf),
            longitude = FfiConverterDouble.read(buf),
            accuracyM = FfiConverterOptionalUShort.read(buf),
        )
    }

    /**
     * Sum of each field's own converter size, using the same converters and order as write.
     */
    override fun allocationSize(value: TimelinePoint) = (
            FfiConverterULong.allocationSize(value.timeMs) +
            FfiConverterDouble.allocationSize(value.latitude) +
            FfiConverterDouble.allocationSize(value.longitude) +
            FfiConverterOptionalUShort.allocationSize(value.accuracyM)
    )

    override fun write(value: TimelinePoint, buf: ByteBuffer) {
            FfiConverterULong.write(value.timeMs, buf)
            FfiConverterDouble.write(value.latitude, buf)
            FfiConverterDouble.write(value.longitude, buf)
            // Accuracy is written last, so read also takes it after both coordinates.
            FfiConverterOptionalUShort.write(value.accuracyM, buf)
    }
}
