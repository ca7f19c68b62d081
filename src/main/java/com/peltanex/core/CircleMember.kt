/*
 * Describes one member of a circle; its text form comes from native code.
 */
package com.peltanex.core

data class CircleMember (
    var userId: kotlin.String, 
    var name: kotlin.String?, 
    var admin: kotlin.Boolean, 
    var me: kotlin.Boolean) {
    
    /**
     * Converts through FfiConverterTypeCircleMember before the native debug call.
     */
    override fun toString(): String = FfiConverterString.lift(
    uniffiRustCall() { status ->
    UniffiLib.uniffi_peltanex_ffi_fn_method_circlemember_uniffi_trait_debug(FfiConverterTypeCircleMember.lower(this),  status)
})
    

    companion object
}
