package com.peltanex.core

/**
 * Refuses a library built for another version of the FFI contract, before any checksum is read.
 * These bindings were written against contract version 30.
 */
internal fun uniffiCheckContractApiVersion(lib: IntegrityCheckingUniffiLib) {
    val bindingsContractVersion = 30
    if (lib.ffi_peltanex_ffi_uniffi_contract_version() != bindingsContractVersion) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}
