/*
 * Holds what a RustBuffer-returning native future hands back: the buffer itself plus the call
 * status that says whether the call succeeded.
 */
package com.peltanex.core

import com.sun.jna.Structure

/**
 * FieldOrder fixes the native memory layout; it must match the native struct exactly.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultRustBuffer(
    @JvmField internal var `returnValue`: RustBuffer.ByValue = RustBuffer.ByValue(),
    @JvmField internal var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()
) : Structure() {
    /**
     * The ByValue subclass makes JNA pass the struct by value rather than as a pointer.
     */
    internal class UniffiByValue(
        `returnValue`: RustBuffer.ByValue = RustBuffer.ByValue(),
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultRustBuffer(`returnValue`,`callStatus`,), Structure.ByValue
}
