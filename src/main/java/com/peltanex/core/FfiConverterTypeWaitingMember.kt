/*
 * Serialises a WaitingMember as three strings in the order circle ID, user ID, name. read must
 * take them in the same order write emits them, because nothing in the buffer labels the fields.
 */
package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypeWaitingMember: FfiConverterRustBuffer<WaitingMember> {
    override fun read(buf: ByteBuffer): WaitingMember {
        return WaitingMember(
            circleId = FfiConverterString.read(buf),
            userId = FfiConverterString.read(buf),
            name = FfiConverterString.read(buf),
        )
    }

    /**
     * Total bytes for all three strings, using the converter write uses.
     */
    override fun allocationSize(value: WaitingMember) = (
            FfiConverterString.allocationSize(value.circleId) +
            FfiConverterString.allocationSize(value.userId) +
            FfiConverterString.allocationSize(value.name)
    )

    override fun write(value: WaitingMember, buf: ByteBuffer) {
            FfiConverterString.write(value.circleId, buf)
            FfiConverterString.write(value.userId, buf)
            FfiConverterString.write(value.name, buf)
    }
}
