/*
 * Serializes a SharedPosition: three strings (shareId, userId, name), the live flag, two optional
 * unsigned longs (tsMs, until), an optional Position and an optional PlaceReport. The nested
 * records are written through their own optional converters, so this layout also depends on
 * theirs.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeSharedPosition : FfiConverterRustBuffer<SharedPosition> {
  /**
   * The three strings share one encoding, and so do the two unsigned longs, so only their position
   * decides which field each lands in; this order must mirror write.
   */
  override fun read(buf: ByteBuffer): SharedPosition {
    return SharedPosition(
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterBoolean.read(buf),
      FfiConverterOptionalULong.read(buf),
      FfiConverterOptionalULong.read(buf),
      FfiConverterOptionalTypePosition.read(buf),
      FfiConverterOptionalTypePlaceReport.read(buf),
    )
  }

  /**
   * The size is the sum over all eight fields, using the same converter for each field as write
   * does.
   */
  override fun allocationSize(value: SharedPosition): ULong = (
        FfiConverterString.allocationSize(value.shareId) +
        FfiConverterString.allocationSize(value.userId) +
        FfiConverterString.allocationSize(value.name) +
        FfiConverterBoolean.allocationSize(value.live) +
        FfiConverterOptionalULong.allocationSize(value.tsMs) +
        FfiConverterOptionalULong.allocationSize(value.until) +
        FfiConverterOptionalTypePosition.allocationSize(value.position) +
        FfiConverterOptionalTypePlaceReport.allocationSize(value.place)
  )

  override fun write(value: SharedPosition, buf: ByteBuffer) {
    FfiConverterString.write(value.shareId, buf)
    FfiConverterString.write(value.userId, buf)
    FfiConverterString.write(value.name, buf)
    FfiConverterBoolean.write(value.live, buf)
    FfiConverterOptionalULong.write(value.tsMs, buf)
    FfiConverterOptionalULong.write(value.until, buf)
    FfiConverterOptionalTypePosition.write(value.position, buf)
    FfiConverterOptionalTypePlaceReport.write(value.place, buf)
  }
}
