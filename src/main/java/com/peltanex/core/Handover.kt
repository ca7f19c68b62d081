package com.peltanex.core

/**
 * A device-enrolment request, or the main device's answer to one, in two forms: [text] and
 * [code].
 */
public data class Handover (
    public var `text`: kotlin.String, 
    public var `code`: kotlin.String, 
) {
    /**
     * Formatting is done natively: the record is lowered and passed over, and status is checked
     * before the string is lifted.
     */
    public  override fun toString(): kotlin.String {
            val status = UniffiRustCallStatus()
            val value = UniffiLib.uniffi_peltanex_ffi_fn_method_handover_uniffi_trait_debug(
                FfiConverterTypeHandover.lower(this), status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            return FfiConverterString.lift(value)
    }
    public companion object
}
