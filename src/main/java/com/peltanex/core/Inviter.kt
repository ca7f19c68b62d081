/*
 * Mutable record of three strings and an optional code, passed to and from native code.
 */
package com.peltanex.core

public data class Inviter (
    public var `userId`: kotlin.String, 
    public var `name`: kotlin.String, 
    public var `home`: kotlin.String, 
    public var `code`: kotlin.String? ) {
    /**
     * Debug text comes from native code, so each call lowers this record across the boundary.
     */
    public override fun toString(): String  =
        FfiConverterString.lift(
    uniffiRustCall( { _status ->
        UniffiLib.uniffi_peltanex_ffi_fn_method_inviter_uniffi_trait_debug(
            FfiConverterTypeInviter.lower(this),_status)
}
    )
)

    
    companion object
}
