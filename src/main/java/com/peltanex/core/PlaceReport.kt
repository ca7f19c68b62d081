/*
 * Pairs a place name with its PlaceState; toString lowers the record and returns the native debug
 * text.
 */
package com.peltanex.core

public data class PlaceReport (
    public var `name`: kotlin.String, 
    public var `state`: PlaceState) {
    public override fun toString(): String  =
        FfiConverterString.lift(
    uniffiRustCall( { _status ->
        UniffiLib.uniffi_peltanex_ffi_fn_method_placereport_uniffi_trait_debug(
            FfiConverterTypePlaceReport.lower(this),_status)
}
    )
)

    
    companion object
}
