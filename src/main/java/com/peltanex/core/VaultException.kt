package com.peltanex.core

// Errors a KeyVault can report across the FFI. `Failed` carries no data.
@Suppress("NAME_SHADOWING")
sealed class VaultException: kotlin.Exception() {
    
    /**
     * Carries no data; its message is always an empty string.
     */
    class Failed : VaultException() {
        override val message
            get() = "" 
    }

    
    /**
     * Rebuilds the exception from the error buffer sent by the native side.
     */
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<VaultException> {
        override fun lift(error_buf: RustBuffer.ByValue): VaultException = FfiConverterTypeVaultError.lift(error_buf)
    }

}
