package com.peltanex.core

// Callback that's invoked to complete the foreign future
internal interface UniffiForeignFutureCompleteU32 : com.sun.jna.Callback {
    /**
     * Hands over the U32 result by value, alongside callbackData.
     */
    fun callback(
        `callbackData`: Long,
        result: UniffiForeignFutureResultU32.UniffiByValue,
    ) 
}
