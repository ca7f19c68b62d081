package com.peltanex.core

/**
 * What an invite shows before it is accepted: who sent it, the circle's name and
 * member count if any, and when it expires.
 */
public data class InvitePreview (
    public var `inviter`: Inviter, 
    public var `circleName`: kotlin.String?, 
    public var `circleMembers`: kotlin.UInt?, 
    public var `expiresAt`: kotlin.ULong, 
) {
    /**
     * The nullable circle fields are lowered as given, so a null name or count goes to the native
     * formatter as null.
     */
    public  override fun toString(): kotlin.String {
            val status = UniffiRustCallStatus()
            val value = UniffiLib.uniffi_peltanex_ffi_fn_method_invitepreview_uniffi_trait_debug(
                FfiConverterTypeInvitePreview.lower(this), status)
            // Checked before the lift so that a failed call does not yield a string.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            return FfiConverterString.lift(value)
    }
    public companion object
}
