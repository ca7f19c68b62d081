package com.peltanex.core

// Callback that's invoked to complete the foreign future
internal interface UniffiForeignFutureCompleteI8 : com.sun.jna.Callback {
    /**
     * Hands over the I8 result by value, alongside callbackData.
     */
    fun callback(
        `callbackData`: Long,
        result: UniffiForeignFutureResultI8.UniffiByValue,
    ) 
}
