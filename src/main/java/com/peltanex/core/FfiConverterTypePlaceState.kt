/*
 * Stores each PlaceState as a four-byte int equal to its ordinal plus one; read subtracts one to
 * index values().
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypePlaceState : FfiConverterRustBuffer<PlaceState> {
  override fun read(buf: ByteBuffer) = try {
      // A stored 0 gives index -1, and a value past the last constant overruns the array; both are
      // rethrown as RuntimeException.
      PlaceState.values()[buf.getInt() - 1]
  } catch (e: IndexOutOfBoundsException) {
      throw RuntimeException("invalid enum value, something is very wrong!!", e)
  }

  override fun allocationSize(value: PlaceState) = 4UL

  override fun write(value: PlaceState, buf: ByteBuffer) {
      buf.putInt(value.ordinal + 1)
  }
}
