package com.peltanex.core

// Callback function for the first KeyVault method
internal interface UniffiCallbackInterfaceKeyVaultMethod0: com.sun.jna.Callback {
    /**
     * Results go through uniffiOutReturn and errors through uniffiCallStatus, not a return value.
     */
    fun callback(
        `uniffiHandle`: Long,
        `key`: RustBuffer.ByValue,
        uniffiOutReturn: RustBuffer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) 
}
