/*
 * Holds a restored device with its recovery code and history state; toString gets its text from
 * the Rust side, and destroy releases the held fields.
 */
package com.peltanex.core

data class Restored(
    var `device`: PeltanexDevice,
    var `recoveryCode`: kotlin.String,
    var `historyUnreadable`: kotlin.UInt,
    var `historyPending`: kotlin.Boolean,
) : Disposable {
    // Text comes from the Rust side's Debug implementation.
    override fun toString(): String {
        val status = UniffiRustCallStatus()
        return FfiConverterString.lift(
            UniffiLib.uniffi_peltanex_ffi_fn_method_restored_uniffi_trait_debug(
                FfiConverterTypeRestored.lower(this),
                status,
            ).also { uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status) }
        )
    }

    override fun destroy() {
        // Hands all four fields to Disposable.destroy, so the device is released along with the
        // record.
        Disposable.destroy(`device`, `recoveryCode`, `historyUnreadable`, `historyPending`)
    }

    companion object
}
