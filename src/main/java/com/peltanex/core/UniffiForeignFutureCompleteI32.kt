package com.peltanex.core

// Callback that's invoked to complete the foreign future
internal interface UniffiForeignFutureCompleteI32 : com.sun.jna.Callback {
    /**
     * Hands over the I32 result by value, alongside callbackData.
     */
    fun callback(
        `callbackData`: Long,
        result: UniffiForeignFutureResultI32.UniffiByValue,
    ) 
}
