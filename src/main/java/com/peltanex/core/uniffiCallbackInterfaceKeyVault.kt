/*
 * Lets native code call a Kotlin KeyVault. A table of four callback objects is registered with the
 * library, and each native call arrives with a handle that is looked up in
 * FfiConverterTypeKeyVault.handleMap to find the Kotlin object. wrap and unwrap lift the incoming
 * bytes, call the vault, and either write the result into the out-buffer or report an error
 * through the call status. clone and free add and drop entries in the same handle map.
 */
package com.peltanex.core

// Builds the KeyVault vtable and registers it with the native library.
internal object uniffiCallbackInterfaceKeyVault {

    // VTable made of the callback objects below
    internal var vtable = UniffiVTableCallbackInterfaceKeyVault.UniffiByValue(
        uniffiFree,
        uniffiClone,
        wrap,
        unwrap,
    )

    // Register the callback interface with the Rust side.
    internal fun register(lib: UniffiLib) {
        // Hands the table to the native library, which uses it to reach the four callbacks below.
        lib.uniffi_peltanex_ffi_fn_init_callback_vtable_keyvault(vtable)
    }

    // Implementations of the methods from KeyVault

    object wrap: UniffiCallbackInterfaceKeyVaultMethod0 {
        override fun callback(
            uniffiHandle: Long,
                 `key`: RustBuffer.ByValue,
                uniffiOutReturn: RustBuffer,
                uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeKeyVault.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.wrap(
                FfiConverterByteArray.lift(`key`),
            ) }
            val writeBlock = { v: ByteArray ->
                uniffiOutReturn.setValue(FfiConverterByteArray.lower(v))
            }
            try {
                writeBlock(makeCall())
            } catch (e: Exception) {
                // Code 1 marks a vault error, lowered with FfiConverterTypeVaultError; code 2
                // marks any other exception, which is sent as its stack trace in string form.
                if (e is VaultException) {
                    uniffiCallStatus.code = 1
                    uniffiCallStatus.error_buf = FfiConverterTypeVaultError.lower(e)
                } else {
                    // Any other failure travels as its stack trace
                    var trace = ""
                    // If building the trace throws in turn, the default value is sent instead, so
                    // the call status is still filled in.
                    try {
                        trace = e.stackTraceToString()
                    } catch (t: Throwable) {
                    }
                    uniffiCallStatus.code = 2
                    uniffiCallStatus.error_buf = FfiConverterString.lower(trace)
                }
            }
        }
    }
    object unwrap: UniffiCallbackInterfaceKeyVaultMethod1 {
        override fun callback(
            uniffiHandle: Long,
                 `wrapped`: RustBuffer.ByValue,
                uniffiOutReturn: RustBuffer,
                uniffiCallStatus: UniffiRustCallStatus,
        ) {
            // Same flow as wrap, except the wrapped bytes are passed to the vault's unwrap.
            val uniffiObj = FfiConverterTypeKeyVault.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.unwrap(
                FfiConverterByteArray.lift(`wrapped`),
            ) }
            val writeBlock = { v: ByteArray ->
                uniffiOutReturn.setValue(FfiConverterByteArray.lower(v))
            }
            try {
                writeBlock(makeCall())
            } catch (e: Exception) {
                if (e is VaultException) {
                    uniffiCallStatus.code = 1
                    uniffiCallStatus.error_buf = FfiConverterTypeVaultError.lower(e)
                } else {
                    // Any other failure travels as its stack trace
                    var trace = ""
                    try {
                        trace = e.stackTraceToString()
                    } catch (t: Throwable) {
                    }
                    uniffiCallStatus.code = 2
                    uniffiCallStatus.error_buf = FfiConverterString.lower(trace)
                }
            }
        }
    }

    object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Called when native code releases a handle; removing the entry lets the vault object
            // be collected once nothing else holds it.
            FfiConverterTypeKeyVault.handleMap.remove(handle)
        }
    }

    object uniffiClone: UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            // Answers a native clone request with whatever handleMap.clone returns for this
            // handle.
            return FfiConverterTypeKeyVault.handleMap.clone(handle)
        }
    }
}
