/*
 * Lets a nullable byte array travel nested in a RustBuffer; read, allocationSize and write branch
 * on null alike, so the tag byte lines up with what follows it.
 */
package com.peltanex.core

import java.nio.ByteBuffer

/**
 * Null is a single 0 byte; a value is a 1 byte followed by what FfiConverterByteArray writes.
 */
public object FfiConverterOptionalByteArray : FfiConverterRustBuffer<kotlin.ByteArray?> {
    override fun read(buf: ByteBuffer): kotlin.ByteArray? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterByteArray.read(buf)
    }

    override fun allocationSize(value: kotlin.ByteArray?): ULong {
        if (value == null) {
            return 1UL
        }
        // A 3-byte array needs 1 + 4 + 3 = 8 bytes.
        return 1UL + FfiConverterByteArray.allocationSize(value)
    }

    override fun write(value: kotlin.ByteArray?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterByteArray.write(value, buf)
        }
    }
}
