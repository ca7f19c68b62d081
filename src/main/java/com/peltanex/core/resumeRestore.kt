package com.peltanex.core

/**
 * Finishes a restore that was cut off, from what it left in [dir].
 */
suspend fun `resumeRestore`(`dir`: kotlin.String, `kind`: DeviceKind, `vault`: KeyVault?): Restored =
    uniffiFutureRustBuffer(
        UniffiLib.uniffi_peltanex_ffi_fn_func_resume_restore(
            FfiConverterString.lower(`dir`),
            FfiConverterTypeDeviceKind.lower(`kind`),
            FfiConverterOptionalTypeKeyVault.lower(`vault`),
        )
    ) { FfiConverterTypeRestored.lift(it) }
