/*
 * Serializes a Sharing grant as userId and name strings, the approximate and placesOnly flags, and
 * an optional unsigned long until. read, allocationSize and write each walk these five fields in
 * the same order.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeSharing : FfiConverterRustBuffer<Sharing> {
  /**
   * The two strings and the two booleans are read positionally, so swapping approximate and
   * placesOnly in write would swap them on read with no error.
   */
  override fun read(buf: ByteBuffer): Sharing {
    return Sharing(
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterBoolean.read(buf),
      FfiConverterBoolean.read(buf),
      FfiConverterOptionalULong.read(buf),
    )
  }

  override fun allocationSize(value: Sharing): ULong = (
        FfiConverterString.allocationSize(value.userId) +
        FfiConverterString.allocationSize(value.name) +
        FfiConverterBoolean.allocationSize(value.approximate) +
        FfiConverterBoolean.allocationSize(value.placesOnly) +
        FfiConverterOptionalULong.allocationSize(value.until)
  )

  override fun write(value: Sharing, buf: ByteBuffer) {
    FfiConverterString.write(value.userId, buf)
    FfiConverterString.write(value.name, buf)
    FfiConverterBoolean.write(value.approximate, buf)
    FfiConverterBoolean.write(value.placesOnly, buf)
    FfiConverterOptionalULong.write(value.until, buf)
  }
}
