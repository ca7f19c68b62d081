package com.peltanex.core

/**
 * A paired person. code and claimsReplacement are null when the core has none to show.
 */
data class Contact(
    var `userId`: kotlin.String,
    var `name`: kotlin.String,
    var `home`: kotlin.String,
    var `verified`: kotlin.Boolean,
    var `code`: kotlin.String?,
    var `fingerprint`: kotlin.String,
    var `claimsReplacement`: kotlin.String?,
) {
    // Formatted by the native Debug implementation.
    override fun toString(): kotlin.String = FfiConverterString.lift(
        uniffiRustCall { status ->
            UniffiLib.uniffi_peltanex_ffi_fn_method_contact_uniffi_trait_debug(
                FfiConverterTypeContact.lower(this), status)
        }
    )

    companion object
}
