package com.peltanex.core

// Callback that's invoked to complete the foreign future
internal interface UniffiForeignFutureCompleteU16 : com.sun.jna.Callback {
    /**
     * Hands over the U16 result by value, alongside callbackData.
     */
    fun callback(
        `callbackData`: Long,
        result: UniffiForeignFutureResultU16.UniffiByValue,
    ) 
}
