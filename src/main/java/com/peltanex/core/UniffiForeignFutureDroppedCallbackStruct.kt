/*
 * Carries a handle and an optional callback in a JNA structure, passed by reference or, through
 * the nested subclass, by value.
 */
package com.peltanex.core

import com.sun.jna.Structure

// Native struct pairing a foreign future handle with its drop callback.
@Structure.FieldOrder("handle", "free")
internal open class UniffiForeignFutureDroppedCallbackStruct(
    @JvmField internal var `handle`: Long = 0,
    @JvmField internal var `free`: UniffiForeignFutureDroppedCallback? = null
) : Structure() {
    internal fun uniffiSetValue(other: UniffiForeignFutureDroppedCallbackStruct) {
        `handle` = other.`handle`
        `free` = other.`free`
    }

    /**
     * Passed by value, so JNA copies the fields inline instead of passing a pointer.
     */
    internal class UniffiByValue(
        `handle`: Long = 0,
        `free`: UniffiForeignFutureDroppedCallback? = null
    ): UniffiForeignFutureDroppedCallbackStruct(`handle`,`free`,), Structure.ByValue
}
