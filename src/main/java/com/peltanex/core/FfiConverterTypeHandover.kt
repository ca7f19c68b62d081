/*
 * Converts a Handover to and from a byte buffer as two strings, text then code. The read, write
 * and allocationSize methods must keep that order and that set of fields in step.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeHandover: FfiConverterRustBuffer<Handover> {
    override fun read(buf: ByteBuffer): Handover {
        return Handover(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: Handover): ULong = (
            FfiConverterString.allocationSize(value.text) +
            FfiConverterString.allocationSize(value.code)
    )

    override fun write(value: Handover, buf: ByteBuffer) {
        FfiConverterString.write(value.text, buf)
        FfiConverterString.write(value.code, buf)
    }
}
