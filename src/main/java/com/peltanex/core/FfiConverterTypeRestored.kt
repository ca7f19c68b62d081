/*
 * Serializes a Restored result: the device through FfiConverterTypePeltanexDevice, then the
 * recoveryCode string, the historyUnreadable count and the historyPending flag. The nested device
 * is written first, so that converter's read must consume exactly the bytes its write produced, or
 * every later field here is misread.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeRestored : FfiConverterRustBuffer<Restored> {
  override fun read(buf: ByteBuffer): Restored {
    return Restored(
      FfiConverterTypePeltanexDevice.read(buf),
      FfiConverterString.read(buf),
      FfiConverterUInt.read(buf),
      FfiConverterBoolean.read(buf),
    )
  }

  override fun allocationSize(value: Restored): ULong = (
        FfiConverterTypePeltanexDevice.allocationSize(value.device) +
        FfiConverterString.allocationSize(value.recoveryCode) +
        FfiConverterUInt.allocationSize(value.historyUnreadable) +
        FfiConverterBoolean.allocationSize(value.historyPending)
  )

  override fun write(value: Restored, buf: ByteBuffer) {
    FfiConverterTypePeltanexDevice.write(value.device, buf)
    FfiConverterString.write(value.recoveryCode, buf)
    FfiConverterUInt.write(value.historyUnreadable, buf)
    FfiConverterBoolean.write(value.historyPending, buf)
  }
}
