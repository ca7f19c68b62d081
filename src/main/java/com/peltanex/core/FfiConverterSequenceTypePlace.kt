/*
 * Serializes lists of Place as an Int count, then the elements, with FfiConverterTypePlace
 * handling each element; read consumes the bytes in the same order write produces them.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypePlace: FfiConverterRustBuffer<List<Place>> {
    override fun read(buf: ByteBuffer): List<Place> {
        val len = buf.getInt()
        return List<Place>(len) {
            FfiConverterTypePlace.read(buf)
        }
    }

    override fun allocationSize(value: List<Place>): ULong {
        // Even an empty list needs these 4 bytes.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypePlace.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Place>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypePlace.write(it, buf)
        }
    }
}
