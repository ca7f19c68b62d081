package com.peltanex.core

/**
 * Brings an account back onto a new device in [dir] from its [recoveryCode]. The result carries
 * the new device and the account's next recovery code.
 */
suspend fun `restore`(
    `dir`: kotlin.String,
    `home`: kotlin.String,
    `kind`: DeviceKind,
    `recoveryCode`: kotlin.String,
    `caPem`: kotlin.ByteArray?,
    `vault`: KeyVault?,
): Restored =
    uniffiFutureRustBuffer(
        UniffiLib.uniffi_peltanex_ffi_fn_func_restore(
            FfiConverterString.lower(`dir`),
            FfiConverterString.lower(`home`),
            FfiConverterTypeDeviceKind.lower(`kind`),
            FfiConverterString.lower(`recoveryCode`),
            FfiConverterOptionalByteArray.lower(`caPem`),
            FfiConverterOptionalTypeKeyVault.lower(`vault`),
        )
    ) { FfiConverterTypeRestored.lift(it) }
