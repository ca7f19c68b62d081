/*
 * Mutable place record with an id, a name and an unsigned radius in metres, whose toString asks
 * native code for debug text.
 */
package com.peltanex.core

/**
 * A shared place.
 */
public data class Place (
    public var `placeId`: kotlin.String, 
    public var `name`: kotlin.String, 
    public var `radiusM`: kotlin.UInt) {
    public override fun toString(): String  =
        FfiConverterString.lift(
    uniffiRustCall( { _status ->
        UniffiLib.uniffi_peltanex_ffi_fn_method_place_uniffi_trait_debug(
            FfiConverterTypePlace.lower(this),_status)
}
    )
)

    
    companion object
}
