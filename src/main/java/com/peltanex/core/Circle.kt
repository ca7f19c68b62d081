/*
 * Describes a circle with its member list and optional trip fields, formatted as text by native
 * code.
 */
package com.peltanex.core

data class Circle (
    var circleId: kotlin.String, 
    var name: kotlin.String, 
    var trip: kotlin.Boolean, 
    var seq: kotlin.ULong, 
    var member: kotlin.Boolean, 
    var admin: kotlin.Boolean, 
    var usable: kotlin.Boolean, 
    var members: List<CircleMember>, 
    var tripState: TripState?, 
    var startsAt: kotlin.ULong?, 
    var endsAt: kotlin.ULong?) {
    
    /**
     * Lowers the record, members included, and lifts the string from the native debug call.
     */
    override fun toString(): String = FfiConverterString.lift(
    uniffiRustCall() { status ->
    UniffiLib.uniffi_peltanex_ffi_fn_method_circle_uniffi_trait_debug(FfiConverterTypeCircle.lower(this),  status)
})
    

    companion object
}
