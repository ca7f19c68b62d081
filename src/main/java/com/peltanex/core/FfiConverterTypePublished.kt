/*
 * Serializes a Published record as four unsigned ints (shares, devices, unreachable, failed)
 * followed by the autoShared sequence of strings. read decodes positionally into the Published
 * constructor, so the four counts must be written in exactly this order; because all four share
 * one encoding, swapping two would silently swap their values.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypePublished : FfiConverterRustBuffer<Published> {
  override fun read(buf: ByteBuffer): Published {
    return Published(
      FfiConverterUInt.read(buf),
      FfiConverterUInt.read(buf),
      FfiConverterUInt.read(buf),
      FfiConverterUInt.read(buf),
      FfiConverterSequenceString.read(buf),
    )
  }

  override fun allocationSize(value: Published): ULong = (
        FfiConverterUInt.allocationSize(value.shares) +
        FfiConverterUInt.allocationSize(value.devices) +
        FfiConverterUInt.allocationSize(value.unreachable) +
        FfiConverterUInt.allocationSize(value.failed) +
        FfiConverterSequenceString.allocationSize(value.autoShared)
  )

  override fun write(value: Published, buf: ByteBuffer) {
    FfiConverterUInt.write(value.shares, buf)
    FfiConverterUInt.write(value.devices, buf)
    FfiConverterUInt.write(value.unreachable, buf)
    FfiConverterUInt.write(value.failed, buf)
    FfiConverterSequenceString.write(value.autoShared, buf)
  }
}
