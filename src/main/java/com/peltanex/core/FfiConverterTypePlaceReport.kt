/*
 * Encodes a PlaceReport as its name string followed by its state, handing the state to
 * FfiConverterTypePlaceState so the enum's four-byte code sits inside this record. read must
 * consume the fields in the order write produces them.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypePlaceReport : FfiConverterRustBuffer<PlaceReport> {
  override fun read(buf: ByteBuffer): PlaceReport {
    return PlaceReport(
      FfiConverterString.read(buf),
      FfiConverterTypePlaceState.read(buf),
    )
  }

  override fun allocationSize(value: PlaceReport): ULong = (
        FfiConverterString.allocationSize(value.name) +
        FfiConverterTypePlaceState.allocationSize(value.state)
  )

  override fun write(value: PlaceReport, buf: ByteBuffer) {
    FfiConverterString.write(value.name, buf)
    FfiConverterTypePlaceState.write(value.state, buf)
  }
}
