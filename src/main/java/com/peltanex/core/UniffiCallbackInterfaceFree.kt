package com.peltanex.core

// Callback function to free the callback object
internal interface UniffiCallbackInterfaceFree: com.sun.jna.Callback {
    /**
     * No status parameter, so a failure cannot be reported back from here.
     */
    fun callback(handle: Long
    ) 
}
