package com.peltanex.core

import java.nio.ByteBuffer

/**
 * Moves List<CircleShare> through a buffer as a 4-byte count and then each share, encoded by
 * FfiConverterTypeCircleShare, in the order read expects.
 */
public object FfiConverterSequenceTypeCircleShare: FfiConverterRustBuffer<List<CircleShare>> {
    override fun read(buf: ByteBuffer): List<CircleShare> {
        val len = buf.getInt()
        return List<CircleShare>(len) {
            FfiConverterTypeCircleShare.read(buf)
        }
    }

    override fun allocationSize(value: List<CircleShare>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeCircleShare.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<CircleShare>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // Each write advances buf's position, so shares land back to back with no separators.
        value.iterator().forEach {
            FfiConverterTypeCircleShare.write(it, buf)
        }
    }
}
