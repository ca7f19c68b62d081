/*
 * Each wrapper binds one native result family's poll, complete and free functions to
 * uniffiRustCallAsync, so a generated suspend call passes only the future handle and, for the
 * buffer and u64 families, a lift for its declared type. The handle comes from the native call
 * that started the work. uniffiRustCallAsync frees it once polling ends, whether completion
 * succeeded or threw, so a handle must go to just one wrapper and is not usable after that wrapper
 * returns. The family must match the native function that made the future, because poll, complete
 * and free are separate for each family.
 */
package com.peltanex.core

/*
 * Drive a native future of one result family to its end, through uniffiRustCallAsync. Its error is
 * raised as PeltanexException.
 */

internal suspend fun <T> uniffiFutureRustBuffer(future: Long, liftFunc: (RustBuffer.ByValue) -> T): T =
    uniffiRustCallAsync(
        future,
        { f, callback, data -> UniffiLib.ffi_peltanex_ffi_rust_future_poll_rust_buffer(f, callback, data) },
        { f, status -> UniffiLib.ffi_peltanex_ffi_rust_future_complete_rust_buffer(f, status) },
        { f -> UniffiLib.ffi_peltanex_ffi_rust_future_free_rust_buffer(f) },
        liftFunc,
        PeltanexException.ErrorHandler,
    )

/**
 * Object results such as PeltanexDevice come back as a u64 handle, and the caller's lift turns it
 * into the Kotlin object, as enrolFinish does with FfiConverterTypePeltanexDevice.
 */
internal suspend fun <T> uniffiFutureU64(future: Long, liftFunc: (Long) -> T): T =
    uniffiRustCallAsync(
        future,
        { f, callback, data -> UniffiLib.ffi_peltanex_ffi_rust_future_poll_u64(f, callback, data) },
        { f, status -> UniffiLib.ffi_peltanex_ffi_rust_future_complete_u64(f, status) },
        { f -> UniffiLib.ffi_peltanex_ffi_rust_future_free_u64(f) },
        liftFunc,
        PeltanexException.ErrorHandler,
    )

/**
 * Unlike the two wrappers above, this one fixes its own lift: the u32 is read as an unsigned UInt,
 * so a native value above Int.MAX_VALUE does not come out negative.
 */
internal suspend fun uniffiFutureU32(future: Long): UInt =
    uniffiRustCallAsync(
        future,
        { f, callback, data -> UniffiLib.ffi_peltanex_ffi_rust_future_poll_u32(f, callback, data) },
        { f, status -> UniffiLib.ffi_peltanex_ffi_rust_future_complete_u32(f, status) },
        { f -> UniffiLib.ffi_peltanex_ffi_rust_future_free_u32(f) },
        { FfiConverterUInt.lift(it) },
        PeltanexException.ErrorHandler,
    )

// Every i8 result here is a Boolean.
internal suspend fun uniffiFutureI8(future: Long): Boolean =
    uniffiRustCallAsync(
        future,
        { f, callback, data -> UniffiLib.ffi_peltanex_ffi_rust_future_poll_i8(f, callback, data) },
        { f, status -> UniffiLib.ffi_peltanex_ffi_rust_future_complete_i8(f, status) },
        { f -> UniffiLib.ffi_peltanex_ffi_rust_future_free_i8(f) },
        { FfiConverterBoolean.lift(it) },
        PeltanexException.ErrorHandler,
    )

// complete is still called: it is where a void future reports its error.
internal suspend fun uniffiFutureVoid(future: Long): Unit =
    uniffiRustCallAsync(
        future,
        { f, callback, data -> UniffiLib.ffi_peltanex_ffi_rust_future_poll_void(f, callback, data) },
        { f, status -> UniffiLib.ffi_peltanex_ffi_rust_future_complete_void(f, status) },
        { f -> UniffiLib.ffi_peltanex_ffi_rust_future_free_void(f) },
        { },
        PeltanexException.ErrorHandler,
    )
