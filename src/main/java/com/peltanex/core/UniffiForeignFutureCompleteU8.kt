package com.peltanex.core

// Callback that's invoked to complete the foreign future
internal interface UniffiForeignFutureCompleteU8 : com.sun.jna.Callback {
    /**
     * Hands over the U8 result by value, alongside callbackData.
     */
    fun callback(
        `callbackData`: Long,
        result: UniffiForeignFutureResultU8.UniffiByValue,
    ) 
}
