/*
 * Holds an invite's id, link and expiry, and builds its toString through the native debug
 * formatter instead of the data-class default.
 */
package com.peltanex.core

/**
 * An invite: its id, the [link] to share, and when it expires.
 */
public data class Invite (
    public var `inviteId`: kotlin.String, 
    public var `link`: kotlin.String, 
    public var `expiresAt`: kotlin.ULong, 
) {
    public  override fun toString(): kotlin.String {
            val status = UniffiRustCallStatus()
            val value = UniffiLib.uniffi_peltanex_ffi_fn_method_invite_uniffi_trait_debug(
                FfiConverterTypeInvite.lower(this), status)
            // The status is checked before the returned value is lifted into a String.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            return FfiConverterString.lift(value)
    }
    public companion object
}
