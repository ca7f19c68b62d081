/*
 * Converts a CircleMember to and from a byte buffer as a required userId string, an optional name
 * and two booleans, in a fixed order that read and write share.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeCircleMember: FfiConverterRustBuffer<CircleMember> {
    override fun read(buf: ByteBuffer): CircleMember {
        return CircleMember(
            userId = FfiConverterString.read(buf),
            name = FfiConverterOptionalString.read(buf),
            admin = FfiConverterBoolean.read(buf),
            me = FfiConverterBoolean.read(buf),
        )
    }

    /**
     * userId alone reserves 4 bytes plus 3 per UTF-16 unit, which covers the UTF-8 length of any
     * well-formed text.
     */
    override fun allocationSize(value: CircleMember) = (
            FfiConverterString.allocationSize(value.userId) +
            FfiConverterOptionalString.allocationSize(value.name) +
            FfiConverterBoolean.allocationSize(value.admin) +
            FfiConverterBoolean.allocationSize(value.me)
    )

    override fun write(value: CircleMember, buf: ByteBuffer) {
        FfiConverterString.write(value.userId, buf)
        FfiConverterOptionalString.write(value.name, buf)
        FfiConverterBoolean.write(value.admin, buf)
        FfiConverterBoolean.write(value.me, buf)
    }
}
