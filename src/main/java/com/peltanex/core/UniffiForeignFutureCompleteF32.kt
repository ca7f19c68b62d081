package com.peltanex.core

// Callback that's invoked to complete the foreign future
internal interface UniffiForeignFutureCompleteF32 : com.sun.jna.Callback {
    /**
     * Hands over the F32 result by value, alongside callbackData.
     */
    fun callback(
        `callbackData`: Long,
        result: UniffiForeignFutureResultF32.UniffiByValue,
    ) 
}
