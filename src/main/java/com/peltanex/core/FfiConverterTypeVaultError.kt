package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeVaultError : FfiConverterRustBuffer<VaultException> {
    override fun read(buf: ByteBuffer): VaultException {
        // Tag 1 is the only known variant; any other tag throws instead of guessing.
        return when(buf.getInt()) {
            1 -> VaultException.Failed()
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * Failed carries no fields, so its size is only the 4-byte tag.
     */
    override fun allocationSize(value: VaultException): ULong {
        return when(value) {
            is VaultException.Failed -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
        }
    }

    override fun write(value: VaultException, buf: ByteBuffer) {
        when(value) {
            is VaultException.Failed -> {
                // Must stay the tag that read maps to Failed.
                buf.putInt(1)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }

}
