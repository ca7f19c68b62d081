/*
 * Serializes a Position as latitude and longitude doubles, then accuracyM through the optional
 * unsigned short converter, then the approximate flag. read depends on that order because it
 * passes decoded values positionally to the Position constructor.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypePosition : FfiConverterRustBuffer<Position> {
  override fun read(buf: ByteBuffer): Position {
    return Position(
      FfiConverterDouble.read(buf),
      FfiConverterDouble.read(buf),
      FfiConverterOptionalUShort.read(buf),
      FfiConverterBoolean.read(buf),
    )
  }

  /**
   * Sums the per-field sizes from the same converters that write uses, field for field.
   */
  override fun allocationSize(value: Position): ULong = (
        FfiConverterDouble.allocationSize(value.latitude) +
        FfiConverterDouble.allocationSize(value.longitude) +
        FfiConverterOptionalUShort.allocationSize(value.accuracyM) +
        FfiConverterBoolean.allocationSize(value.approximate)
  )

  override fun write(value: Position, buf: ByteBuffer) {
    FfiConverterDouble.write(value.latitude, buf)
    FfiConverterDouble.write(value.longitude, buf)
    FfiConverterOptionalUShort.write(value.accuracyM, buf)
    FfiConverterBoolean.write(value.approximate, buf)
  }
}
