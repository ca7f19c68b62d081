package com.peltanex.core

// Callback that's invoked to complete the foreign future
internal interface UniffiForeignFutureCompleteI64 : com.sun.jna.Callback {
    /**
     * Hands over the I64 result by value, alongside callbackData.
     */
    fun callback(
        `callbackData`: Long,
        result: UniffiForeignFutureResultI64.UniffiByValue,
    ) 
}
