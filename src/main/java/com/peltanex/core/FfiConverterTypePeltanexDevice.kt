/*
 * Passes a PeltanexDevice across the boundary as a Long handle, which buffers store as a fixed
 * 8-byte value.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypePeltanexDevice: FfiConverter<PeltanexDevice, Long> {
    override fun lower(value: PeltanexDevice) = value.uniffiCloneHandle()

    override fun lift(value: Long) = PeltanexDevice(UniffiWithHandle, value)

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    /**
     * Always eight bytes, matching the single putLong in write.
     */
    override fun allocationSize(value: PeltanexDevice) = 8UL

    override fun write(value: PeltanexDevice, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
