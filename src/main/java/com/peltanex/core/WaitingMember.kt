/*
 * Holds one join request awaiting approval; toString lowers the record, asks the native library
 * for its debug text, checks the call status and lifts the returned string.
 */
package com.peltanex.core

// A join request waiting for approval in a circle.
data class WaitingMember (
    var `circleId`: String,
    var `userId`: String,
    var `name`: String,
) {

    
    override fun toString(): String {
        val status = UniffiRustCallStatus()
        val value = UniffiLib.uniffi_peltanex_ffi_fn_method_waitingmember_uniffi_trait_debug(
            FfiConverterTypeWaitingMember.lower(this,), status
        )
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        return FfiConverterString.lift(value)
    }
    
    

    
    companion object
}
