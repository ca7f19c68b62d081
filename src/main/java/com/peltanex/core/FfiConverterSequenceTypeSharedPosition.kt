/*
 * Encodes and decodes lists of SharedPosition as a 4-byte count followed by each element, written
 * by FfiConverterTypeSharedPosition.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeSharedPosition: FfiConverterRustBuffer<List<SharedPosition>> {
    override fun read(buf: ByteBuffer): List<SharedPosition> {
        val len = buf.getInt()
        return List<SharedPosition>(len) {
            FfiConverterTypeSharedPosition.read(buf)
        }
    }

    override fun allocationSize(value: List<SharedPosition>): ULong {
        val sizeForLength = 4UL
        // The total is 4 bytes for the count plus each element's own size; for example, elements
        // of 10 and 12 bytes give 4 + 22 = 26.
        val sizeForItems = value.map { FfiConverterTypeSharedPosition.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<SharedPosition>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeSharedPosition.write(it, buf)
        }
    }
}
