/*
 * Encodes List<CircleMember> as an Int element count followed by each member via
 * FfiConverterTypeCircleMember; allocationSize sums those same parts.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeCircleMember: FfiConverterRustBuffer<List<CircleMember>> {
    override fun read(buf: ByteBuffer): List<CircleMember> {
        val len = buf.getInt()
        return List<CircleMember>(len) {
            FfiConverterTypeCircleMember.read(buf)
        }
    }

    override fun allocationSize(value: List<CircleMember>): ULong {
        // Bytes for the Int count; with no members the total is just 4.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeCircleMember.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<CircleMember>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeCircleMember.write(it, buf)
        }
    }
}
