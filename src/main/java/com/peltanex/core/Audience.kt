/*
 * Carries one audience's settings as a mutable data class whose text form comes from native code.
 */
package com.peltanex.core

data class Audience (
    var userId: kotlin.String, 
    var name: kotlin.String, 
    var approximate: kotlin.Boolean, 
    var placesOnly: kotlin.Boolean, 
    var until: kotlin.ULong?, 
    var circle: kotlin.String?, 
    var device: kotlin.String?, 
    var oneTime: kotlin.Boolean) {
    
    /**
     * Lowers this record, calls the native debug function, and lifts its returned string.
     */
    override fun toString(): String = FfiConverterString.lift(
    uniffiRustCall() { status ->
    UniffiLib.uniffi_peltanex_ffi_fn_method_audience_uniffi_trait_debug(FfiConverterTypeAudience.lower(this),  status)
})
    

    companion object
}
