/*
 * Result struct for a native future that returns nothing, so only the success or error status
 * crosses over.
 */
package com.peltanex.core

import com.sun.jna.Structure

/**
 * A void result carries only the call status.
 */
@Structure.FieldOrder("callStatus")
internal open class UniffiForeignFutureResultVoid(
    @JvmField internal var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()
) : Structure() {
    /**
     * Lets JNA pass the struct by value, not by pointer.
     */
    internal class UniffiByValue(
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultVoid(`callStatus`,), Structure.ByValue
}
