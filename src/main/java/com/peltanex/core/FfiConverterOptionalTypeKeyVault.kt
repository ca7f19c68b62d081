/*
 * Lets a nullable KeyVault travel nested in a RustBuffer, with a tag byte ahead of
 * FfiConverterTypeKeyVault's encoding that read checks before reading further.
 */
package com.peltanex.core

import java.nio.ByteBuffer

/**
 * Null is a single 0 byte; a value is a 1 byte followed by what FfiConverterTypeKeyVault writes.
 */
public object FfiConverterOptionalTypeKeyVault : FfiConverterRustBuffer<KeyVault?> {
    override fun read(buf: ByteBuffer): KeyVault? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeKeyVault.read(buf)
    }

    override fun allocationSize(value: KeyVault?): ULong {
        if (value == null) {
            return 1UL
        }
        // Only as exact as FfiConverterTypeKeyVault's estimate, plus the one tag byte that write
        // puts first.
        return 1UL + FfiConverterTypeKeyVault.allocationSize(value)
    }

    override fun write(value: KeyVault?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeKeyVault.write(value, buf)
        }
    }
}
