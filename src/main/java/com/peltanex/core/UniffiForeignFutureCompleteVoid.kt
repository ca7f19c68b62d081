package com.peltanex.core

// Callback that's invoked to complete the foreign future
internal interface UniffiForeignFutureCompleteVoid : com.sun.jna.Callback {
    /**
     * Completes a future with no value; result still travels by value.
     */
    fun callback(
        `callbackData`: Long,
        result: UniffiForeignFutureResultVoid.UniffiByValue,
    ) 
}
