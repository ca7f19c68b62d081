/*
 * Mutable location record with coordinates, an optional unsigned accuracy in metres and an
 * approximate flag; toString lowers it and returns native debug text.
 */
package com.peltanex.core

/**
 * A location with an optional accuracy in metres.
 */
public data class Position (
    public var `latitude`: kotlin.Double, 
    public var `longitude`: kotlin.Double, 
    public var `accuracyM`: kotlin.UShort?, 
    public var `approximate`: kotlin.Boolean) {
    public override fun toString(): String  =
        FfiConverterString.lift(
    uniffiRustCall( { _status ->
        UniffiLib.uniffi_peltanex_ffi_fn_method_position_uniffi_trait_debug(
            FfiConverterTypePosition.lower(this),_status)
}
    )
)

    
    companion object
}
