package com.peltanex.core

// Callback that's called to drop the foreign future.
internal interface UniffiForeignFutureDroppedCallback : com.sun.jna.Callback {
    /**
     * Receives the handle stored alongside it in UniffiForeignFutureDroppedCallbackStruct.
     */
    fun callback(handle: Long
    ) 
}
