/*
 * Converts an Invite to and from a byte buffer as two strings, inviteId and link, followed by the
 * unsigned long expiresAt.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeInvite: FfiConverterRustBuffer<Invite> {
    override fun read(buf: ByteBuffer): Invite {
        return Invite(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * Adds up the encoded size of each field that write emits, so the two methods must change
     * together.
     */
    override fun allocationSize(value: Invite): ULong = (
            FfiConverterString.allocationSize(value.inviteId) +
            FfiConverterString.allocationSize(value.link) +
            FfiConverterULong.allocationSize(value.expiresAt)
    )

    override fun write(value: Invite, buf: ByteBuffer) {
        FfiConverterString.write(value.inviteId, buf)
        FfiConverterString.write(value.link, buf)
        FfiConverterULong.write(value.expiresAt, buf)
    }
}
