package com.peltanex.core

// Callback that's invoked to complete the foreign future
internal interface UniffiForeignFutureCompleteF64 : com.sun.jna.Callback {
    /**
     * Hands over the F64 result by value, alongside callbackData.
     */
    fun callback(
        `callbackData`: Long,
        result: UniffiForeignFutureResultF64.UniffiByValue,
    ) 
}
