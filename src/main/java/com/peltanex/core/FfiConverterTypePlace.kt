/*
 * Converts a Place to and from a ByteBuffer as three fields in a fixed order: placeId and name
 * strings, then radiusM as an unsigned int. read, allocationSize and write must all follow that
 * same order.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypePlace : FfiConverterRustBuffer<Place> {
  override fun read(buf: ByteBuffer): Place {
    return Place(
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterUInt.read(buf),
    )
  }

  override fun allocationSize(value: Place): ULong = (
        FfiConverterString.allocationSize(value.placeId) +
        FfiConverterString.allocationSize(value.name) +
        FfiConverterUInt.allocationSize(value.radiusM)
  )

  override fun write(value: Place, buf: ByteBuffer) {
    FfiConverterString.write(value.placeId, buf)
    FfiConverterString.write(value.name, buf)
    FfiConverterUInt.write(value.radiusM, buf)
  }
}
