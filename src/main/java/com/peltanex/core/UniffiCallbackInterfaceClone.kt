package com.peltanex.core

// Callback function to clone the callback object
internal interface UniffiCallbackInterfaceClone: com.sun.jna.Callback {
    /**
     * Takes an existing handle and returns the handle of the clone.
     */
    @Throws(InternalException::class)
    fun callback(handle: Long)
    : Long
}
