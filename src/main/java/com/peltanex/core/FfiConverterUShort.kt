/*
 * Reads and writes a Kotlin UShort as a signed Short with the same 16 bits, so values above 32767
 * pass through as negative Shorts.
 */
package com.peltanex.core

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterUShort: FfiConverter<UShort, Short> {
    override fun lift(value: Short): UShort {
        return value.toUShort()
    }

    /**
     * Only the low 16 bits of the Int are kept. For example, 65535 becomes the Short -1, which
     * then lifts back to 65535.
     */
    fun lift(value: Int): UShort {
      return value.toShort().toUShort()
    }

    override fun read(buf: ByteBuffer): UShort {
        return lift(buf.getShort())
    }

    override fun lower(value: UShort): Short {
        return value.toShort()
    }

    override fun allocationSize(value: UShort) = 2UL

    override fun write(value: UShort, buf: ByteBuffer) {
        buf.putShort(value.toShort())
    }
}
