/*
 * Converts List<Acceptance> to and from a buffer: putInt writes the element count, then
 * FfiConverterTypeAcceptance writes each item in list order, and read reverses this.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeAcceptance: FfiConverterRustBuffer<List<Acceptance>> {
    override fun read(buf: ByteBuffer): List<Acceptance> {
        // The count is read first; a negative value makes List(len) throw.
        val len = buf.getInt()
        return List<Acceptance>(len) {
            FfiConverterTypeAcceptance.read(buf)
        }
    }

    override fun allocationSize(value: List<Acceptance>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeAcceptance.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Acceptance>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeAcceptance.write(it, buf)
        }
    }
}
