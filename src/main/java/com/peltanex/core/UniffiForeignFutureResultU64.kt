/*
 * A JNA structure pairing an unsigned 64-bit returnValue, kept in a signed Long, with a call
 * status.
 */
package com.peltanex.core

import com.sun.jna.Structure

/**
 * Values above Long.MAX_VALUE show up as negative Longs, and toULong gives them back unchanged.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultU64(
    @JvmField internal var `returnValue`: Long = 0.toLong(),
    @JvmField internal var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()
) : Structure() {
    internal class UniffiByValue(
        `returnValue`: Long = 0.toLong(),
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultU64(`returnValue`,`callStatus`,), Structure.ByValue
}
