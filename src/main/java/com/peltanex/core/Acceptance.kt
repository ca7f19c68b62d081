/*
 * Holds a user id, name and code; toString lowers the value and returns the text from the native
 * debug trait call.
 */
package com.peltanex.core

data class Acceptance (
    var userId: kotlin.String,
    var name: kotlin.String,
    var code: kotlin.String
) {
    companion object {}
    override fun toString(): kotlin.String = FfiConverterString.lift(
        uniffiRustCall {
    UniffiLib.uniffi_peltanex_ffi_fn_method_acceptance_uniffi_trait_debug(
            FfiConverterTypeAcceptance.lower(this@Acceptance),it)
}
    )
}
