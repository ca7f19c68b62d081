/*
 * Converts a UInt to and from a signed Int holding the same 32 bits, both for direct calls and for
 * 4-byte buffer fields.
 */
package com.peltanex.core

import java.nio.ByteBuffer

@OptIn(ExperimentalUnsignedTypes::class)
public object FfiConverterUInt: FfiConverter<UInt, Int> {
    override fun lift(value: Int): UInt {
        // Bits are kept as they are, so -1 lifts to 4294967295.
        return value.toUInt()
    }

    override fun read(buf: ByteBuffer): UInt {
        return lift(buf.getInt())
    }

    override fun lower(value: UInt): Int {
        return value.toInt()
    }

    override fun allocationSize(value: UInt) = 4UL

    override fun write(value: UInt, buf: ByteBuffer) {
        buf.putInt(value.toInt())
    }
}
