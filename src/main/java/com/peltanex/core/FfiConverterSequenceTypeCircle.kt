/*
 * Sequence converter for Circle values: a 4-byte Int count, then each Circle encoded by
 * FfiConverterTypeCircle, written and read in list order.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeCircle: FfiConverterRustBuffer<List<Circle>> {
    override fun read(buf: ByteBuffer): List<Circle> {
        val len = buf.getInt()
        return List<Circle>(len) {
            FfiConverterTypeCircle.read(buf)
        }
    }

    override fun allocationSize(value: List<Circle>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeCircle.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Circle>, buf: ByteBuffer) {
        // The count comes before the items so read knows how many to decode.
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeCircle.write(it, buf)
        }
    }
}
