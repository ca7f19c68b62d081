/*
 * Converts an Acceptance to and from a byte buffer as three length-prefixed UTF-8 strings, userId,
 * name, code; read and write must keep that order, as nothing marks field boundaries.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeAcceptance: FfiConverterRustBuffer<Acceptance> {
    override fun read(buf: ByteBuffer): Acceptance {
        return Acceptance(
            userId = FfiConverterString.read(buf),
            name = FfiConverterString.read(buf),
            code = FfiConverterString.read(buf),
        )
    }

    /**
     * This is an upper bound, not the exact size: a userId of "ab" reserves 4 + 2 × 3 = 10 bytes
     * but writes only 6.
     */
    override fun allocationSize(value: Acceptance) = (
            FfiConverterString.allocationSize(value.userId) +
            FfiConverterString.allocationSize(value.name) +
            FfiConverterString.allocationSize(value.code)
    )

    override fun write(value: Acceptance, buf: ByteBuffer) {
        FfiConverterString.write(value.userId, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterString.write(value.code, buf)
    }
}
