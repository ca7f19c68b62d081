/*
 * Encodes a PushStatus as its gateway string, then its registered value as an unsigned int; read
 * consumes the same two fields in the same order to rebuild it.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypePushStatus : FfiConverterRustBuffer<PushStatus> {
  override fun read(buf: ByteBuffer): PushStatus {
    return PushStatus(
      FfiConverterString.read(buf),
      FfiConverterUInt.read(buf),
    )
  }

  override fun allocationSize(value: PushStatus): ULong = (
        FfiConverterString.allocationSize(value.gateway) +
        FfiConverterUInt.allocationSize(value.registered)
  )

  override fun write(value: PushStatus, buf: ByteBuffer) {
    FfiConverterString.write(value.gateway, buf)
    FfiConverterUInt.write(value.registered, buf)
  }
}
