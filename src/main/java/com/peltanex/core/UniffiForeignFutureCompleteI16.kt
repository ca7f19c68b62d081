package com.peltanex.core

// Callback that's invoked to complete the foreign future
internal interface UniffiForeignFutureCompleteI16 : com.sun.jna.Callback {
    /**
     * Hands over the I16 result by value, alongside callbackData.
     */
    fun callback(
        `callbackData`: Long,
        result: UniffiForeignFutureResultI16.UniffiByValue,
    ) 
}
