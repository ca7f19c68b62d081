/*
 * Converts lists of Contact to and from a byte buffer as a 4-byte element count followed by each
 * element in order, each encoded by FfiConverterTypeContact.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeContact: FfiConverterRustBuffer<List<Contact>> {
    override fun read(buf: ByteBuffer): List<Contact> {
        // A negative count makes the List constructor throw.
        val len = buf.getInt()
        return List<Contact>(len) {
            FfiConverterTypeContact.read(buf)
        }
    }

    override fun allocationSize(value: List<Contact>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeContact.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Contact>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeContact.write(it, buf)
        }
    }
}
