/*
 * Holds a mutable sharing record whose toString comes from the native side, not the data class
 * default.
 */
package com.peltanex.core

data class Sharing(
    var `userId`: kotlin.String, 
    var `name`: kotlin.String, 
    var `approximate`: kotlin.Boolean, 
    var `placesOnly`: kotlin.Boolean, 
    var `until`: kotlin.ULong?
) {
    // Formatted by the native Debug implementation.
    override fun toString(): kotlin.String {
        val status = UniffiRustCallStatus()
        val value = UniffiLib.uniffi_peltanex_ffi_fn_method_sharing_uniffi_trait_debug(
            FfiConverterTypeSharing.lower(this), status)
        // The status is checked before the returned value is lifted into a string.
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        return FfiConverterString.lift(value)
    }

    companion object
}
