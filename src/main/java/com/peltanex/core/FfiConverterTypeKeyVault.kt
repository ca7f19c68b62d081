/*
 * Passes KeyVault objects across the boundary as Long handles. Native-backed instances reuse a
 * cloned handle, while other implementations are stored in handleMap and retrieved by lifting.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeKeyVault: FfiConverter<KeyVault, Long> {
    internal val handleMap = UniffiHandleMap<KeyVault>()

    override fun lower(value: KeyVault): Long {
        if (value is KeyVaultImpl) return value.uniffiCloneHandle()
        return handleMap.insert(value)
    }

    override fun lift(value: Long): KeyVault {
        // Even handles refer to native objects; odd ones to Kotlin implementations held in handleMap.
        if ((value and 1L) == 0L) return KeyVaultImpl(UniffiWithHandle, value)
        return handleMap.remove(value)
    }

    override fun read(buf: ByteBuffer): KeyVault = lift(buf.getLong())

    /**
     * Each handle is written as a single eight-byte Long.
     */
    override fun allocationSize(value: KeyVault): ULong = 8UL

    override fun write(value: KeyVault, buf: ByteBuffer) { buf.putLong(lower(value)) }
}
