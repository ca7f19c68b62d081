/*
 * Converts an Inviter to and from a byte buffer as three strings and an optional code.
 * InvitePreview embeds this encoding for its inviter field.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeInviter: FfiConverterRustBuffer<Inviter> {
    override fun read(buf: ByteBuffer): Inviter {
        return Inviter(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * The field order and the set of fields must stay identical to read and write, since
     * InvitePreview adds this size into its own.
     */
    override fun allocationSize(value: Inviter): ULong = (
            FfiConverterString.allocationSize(value.userId) +
            FfiConverterString.allocationSize(value.name) +
            FfiConverterString.allocationSize(value.home) +
            FfiConverterOptionalString.allocationSize(value.code)
    )

    override fun write(value: Inviter, buf: ByteBuffer) {
        FfiConverterString.write(value.userId, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterString.write(value.home, buf)
        FfiConverterOptionalString.write(value.code, buf)
    }
}
