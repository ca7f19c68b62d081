/*
 * Reads and writes List<AccountDevice> as an Int count plus the elements in order, each handled by
 * FfiConverterTypeAccountDevice.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeAccountDevice: FfiConverterRustBuffer<List<AccountDevice>> {
    override fun read(buf: ByteBuffer): List<AccountDevice> {
        val len = buf.getInt()
        return List<AccountDevice>(len) {
            FfiConverterTypeAccountDevice.read(buf)
        }
    }

    override fun allocationSize(value: List<AccountDevice>): ULong {
        val sizeForLength = 4UL
        // Must equal the bytes write emits: for example, two devices of 10 and 12 bytes give 4 +
        // 22 = 26.
        val sizeForItems = value.map { FfiConverterTypeAccountDevice.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AccountDevice>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeAccountDevice.write(it, buf)
        }
    }
}
