package com.peltanex.core

/**
 * Starts adding this device, kept in [dir], to an existing account: returns the request for the
 * account's main device to answer with addDevice. This runs synchronously.
 */
fun `enrolRequest`(`dir`: kotlin.String, `kind`: DeviceKind, `vault`: KeyVault?): Handover =
    FfiConverterTypeHandover.lift(
        uniffiRustCallWithError(PeltanexException) { _status ->
            UniffiLib.uniffi_peltanex_ffi_fn_func_enrol_request(
                FfiConverterString.lower(`dir`),
                FfiConverterTypeDeviceKind.lower(`kind`),
                FfiConverterOptionalTypeKeyVault.lower(`vault`),
                _status,
            )
        }
    )
