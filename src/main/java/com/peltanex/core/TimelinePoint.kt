/*
 * Holds one timestamped coordinate with optional accuracy; toString is formatted natively instead
 * of by the data class default.
 */
package com.peltanex.core

data class TimelinePoint(
    var `timeMs`: kotlin.ULong, 
    var `latitude`: kotlin.Double, 
    var `longitude`: kotlin.Double, 
    var `accuracyM`: kotlin.UShort?
) {
    // Formatted by the native Debug implementation.
    override fun toString(): kotlin.String {
        val status = UniffiRustCallStatus()
        val value = UniffiLib.uniffi_peltanex_ffi_fn_method_timelinepoint_uniffi_trait_debug(
            FfiConverterTypeTimelinePoint.lower(this), status)
        // Checked first so the returned value is lifted only after the status is inspected.
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        return FfiConverterString.lift(value)
    }

    companion object
}
