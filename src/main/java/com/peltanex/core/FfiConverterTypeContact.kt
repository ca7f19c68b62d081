/*
 * Serializes a Contact record to and from a byte buffer field by field. The read, write and
 * allocationSize methods each visit the same seven fields in the same order.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeContact: FfiConverterRustBuffer<Contact> {
    override fun read(buf: ByteBuffer): Contact {
        // The constructor arguments are positional, so these reads must follow the write order
        // exactly. Swapping two string reads would silently swap fields rather than fail.
        return Contact(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * Totals the encoded size of every field that write puts into the buffer, including the two
     * optional fields. A field added to write must also be added here.
     */
    override fun allocationSize(value: Contact): ULong = (
            FfiConverterString.allocationSize(value.userId) +
            FfiConverterString.allocationSize(value.name) +
            FfiConverterString.allocationSize(value.home) +
            FfiConverterBoolean.allocationSize(value.verified) +
            FfiConverterOptionalString.allocationSize(value.code) +
            FfiConverterString.allocationSize(value.fingerprint) +
            FfiConverterOptionalString.allocationSize(value.claimsReplacement)
    )

    override fun write(value: Contact, buf: ByteBuffer) {
        FfiConverterString.write(value.userId, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterString.write(value.home, buf)
        FfiConverterBoolean.write(value.verified, buf)
        FfiConverterOptionalString.write(value.code, buf)
        FfiConverterString.write(value.fingerprint, buf)
        FfiConverterOptionalString.write(value.claimsReplacement, buf)
    }
}
