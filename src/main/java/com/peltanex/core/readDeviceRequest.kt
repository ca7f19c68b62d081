package com.peltanex.core

/**
 * Reads what an enrolment [request] says about the device that made it. This runs synchronously.
 */
fun `readDeviceRequest`(`request`: kotlin.String): DeviceRequest =
    FfiConverterTypeDeviceRequest.lift(
        uniffiRustCallWithError(PeltanexException) { _status ->
            UniffiLib.uniffi_peltanex_ffi_fn_func_read_device_request(
                FfiConverterString.lower(`request`),
                _status,
            )
        }
    )
