/*
 * Record of a share for a user, with a live flag and optional tsMs, until, position and place;
 * toString gets its text from the Rust side.
 */
package com.peltanex.core

data class SharedPosition(
    var `shareId`: kotlin.String,
    var `userId`: kotlin.String,
    var `name`: kotlin.String,
    var `live`: kotlin.Boolean,
    var `tsMs`: kotlin.ULong?,
    var `until`: kotlin.ULong?,
    var `position`: com.peltanex.core.Position?,
    var `place`: com.peltanex.core.PlaceReport?,
) {
    
    // Text comes from the Rust side's Debug implementation.
    override fun toString(): String {
        // The status is checked inside also, so a Rust error surfaces before the string is lifted.
        val status = UniffiRustCallStatus()
        return FfiConverterString.lift(
            UniffiLib.uniffi_peltanex_ffi_fn_method_sharedposition_uniffi_trait_debug(
                FfiConverterTypeSharedPosition.lower(this),
                status,
            ).also { uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status) }
        )
    }
    
    companion object
}
