/*
 * Frames List<Audience> with a leading 4-byte count and delegates every element to
 * FfiConverterTypeAudience; read and write share this order.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeAudience: FfiConverterRustBuffer<List<Audience>> {
    override fun read(buf: ByteBuffer): List<Audience> {
        val len = buf.getInt()
        // Elements are read back one after another, so buf's position moves past each one before
        // the next.
        return List<Audience>(len) {
            FfiConverterTypeAudience.read(buf)
        }
    }

    override fun allocationSize(value: List<Audience>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeAudience.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Audience>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeAudience.write(it, buf)
        }
    }
}
