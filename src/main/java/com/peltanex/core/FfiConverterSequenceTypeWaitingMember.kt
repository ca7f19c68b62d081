/*
 * Handles lists of WaitingMember as an Int count followed by the elements, with
 * FfiConverterTypeWaitingMember writing and reading each element's bytes.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeWaitingMember: FfiConverterRustBuffer<List<WaitingMember>> {
    override fun read(buf: ByteBuffer): List<WaitingMember> {
        // The count comes first and sets how many elements the loop below reads; a negative value
        // makes the List constructor throw.
        val len = buf.getInt()
        return List<WaitingMember>(len) {
            FfiConverterTypeWaitingMember.read(buf)
        }
    }

    override fun allocationSize(value: List<WaitingMember>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeWaitingMember.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<WaitingMember>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeWaitingMember.write(it, buf)
        }
    }
}
