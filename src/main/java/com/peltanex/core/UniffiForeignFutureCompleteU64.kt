package com.peltanex.core

// Callback that's invoked to complete the foreign future
internal interface UniffiForeignFutureCompleteU64 : com.sun.jna.Callback {
    /**
     * Hands over the U64 result by value, alongside callbackData.
     */
    fun callback(
        `callbackData`: Long,
        result: UniffiForeignFutureResultU64.UniffiByValue,
    ) 
}
