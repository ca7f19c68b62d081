package com.peltanex.core

/**
 * The native library's version text.
 */
fun `coreVersion`(): kotlin.String =
    FfiConverterString.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_peltanex_ffi_fn_func_core_version(_status)
        }
    )
