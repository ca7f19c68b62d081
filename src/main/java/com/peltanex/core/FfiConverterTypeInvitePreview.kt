/*
 * Converts an InvitePreview to and from a byte buffer. The Inviter converter handles the first
 * field, followed by an optional circle name, an optional member count and the expiry.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeInvitePreview: FfiConverterRustBuffer<InvitePreview> {
    override fun read(buf: ByteBuffer): InvitePreview {
        // The inviter's own fields are read in place from the same buffer, so every later field
        // starts where that nested read stops.
        return InvitePreview(
            FfiConverterTypeInviter.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalUInt.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: InvitePreview): ULong = (
            FfiConverterTypeInviter.allocationSize(value.inviter) +
            FfiConverterOptionalString.allocationSize(value.circleName) +
            FfiConverterOptionalUInt.allocationSize(value.circleMembers) +
            FfiConverterULong.allocationSize(value.expiresAt)
    )

    override fun write(value: InvitePreview, buf: ByteBuffer) {
        FfiConverterTypeInviter.write(value.inviter, buf)
        FfiConverterOptionalString.write(value.circleName, buf)
        FfiConverterOptionalUInt.write(value.circleMembers, buf)
        FfiConverterULong.write(value.expiresAt, buf)
    }
}
