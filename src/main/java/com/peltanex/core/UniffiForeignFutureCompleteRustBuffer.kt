package com.peltanex.core

// Callback that's invoked to complete the foreign future
internal interface UniffiForeignFutureCompleteRustBuffer : com.sun.jna.Callback {
    /**
     * Hands over the buffer result by value, alongside callbackData.
     */
    fun callback(
        `callbackData`: Long,
        result: UniffiForeignFutureResultRustBuffer.UniffiByValue,
    ) 
}
