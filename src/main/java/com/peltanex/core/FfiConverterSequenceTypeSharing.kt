/*
 * Moves lists of Sharing through a byte buffer: write puts the element count and then each element
 * via FfiConverterTypeSharing, and read rebuilds the list from that layout.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeSharing: FfiConverterRustBuffer<List<Sharing>> {
    override fun read(buf: ByteBuffer): List<Sharing> {
        val len = buf.getInt()
        // Elements are read in sequence, so element i starts where element i-1 ended.
        return List<Sharing>(len) {
            FfiConverterTypeSharing.read(buf)
        }
    }

    override fun allocationSize(value: List<Sharing>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeSharing.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Sharing>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeSharing.write(it, buf)
        }
    }
}
