package com.peltanex.core

// Callback function for the second KeyVault method
internal interface UniffiCallbackInterfaceKeyVaultMethod1: com.sun.jna.Callback {
    /**
     * Same out-parameter shape as the first method, taking wrapped instead.
     */
    fun callback(
        `uniffiHandle`: Long,
        `wrapped`: RustBuffer.ByValue,
        uniffiOutReturn: RustBuffer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) 
}
