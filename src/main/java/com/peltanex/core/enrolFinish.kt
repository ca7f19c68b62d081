package com.peltanex.core

/**
 * Finishes enrolment in [dir] with the main device's [response] and the [code] it showed, and
 * returns the new device.
 */
suspend fun `enrolFinish`(
    `dir`: kotlin.String,
    `response`: kotlin.String,
    `code`: kotlin.String,
    `caPem`: kotlin.ByteArray?,
    `vault`: KeyVault?,
): PeltanexDevice =
    uniffiFutureU64(
        UniffiLib.uniffi_peltanex_ffi_fn_func_enrol_finish(
            FfiConverterString.lower(`dir`),
            FfiConverterString.lower(`response`),
            FfiConverterString.lower(`code`),
            FfiConverterOptionalByteArray.lower(`caPem`),
            FfiConverterOptionalTypeKeyVault.lower(`vault`),
        )
    ) { FfiConverterTypePeltanexDevice.lift(it) }
