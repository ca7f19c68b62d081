/*
 * Declares the native entry points of the Rust core as JNA direct-mapped functions on one object,
 * so every call passes only Longs, primitives and RustBuffer structs. Objects cross as Long
 * handles that are cloned and freed explicitly, and other values cross as serialized buffers.
 * Synchronous calls report failure by filling in the UniffiRustCallStatus the caller passes.
 * Asynchronous calls return a future handle, which the caller drives through the matching poll,
 * complete and free functions in that order. The rustbuffer functions allocate, grow and release
 * the buffers both sides exchange, and CLEANER is a single cleaner shared by all users of this
 * object.
 */
package com.peltanex.core

import com.sun.jna.Native

/**
 * Binds every external function below to the native peltanex_ffi library. Nothing here may be called
 * before the init block has finished, and the first reference to this object is what runs it.
 */
internal object UniffiLib {
    /**
     * The three steps must keep this order. The check runs before any symbol is bound. The
     * callback registration comes last because it is handed this object, and any native call it
     * makes needs the bindings from Native.register. If any step throws, the object fails to
     * initialize and every later reference to it fails as well.
     */
    init {
        // The contract version and checksums are checked first, so a mismatched library is refused.
        IntegrityCheckingUniffiLib.ensureInitialized()
        // With JNA direct mapping, each external fun here is linked to the native symbol of the
        // same name, so renaming a declaration or changing a parameter type breaks the link or the
        // call layout. Long, Int, Double and Byte map to native types of the same width.
        Native.register(UniffiLib::class.java, findLibraryName("peltanex_ffi"))
        uniffiCallbackInterfaceKeyVault.register(this)
    }
    /**
     * Returns a second handle to the same Rust object. The original handle and the clone must each
     * be passed to the matching free function once they are no longer used.
     */
    external fun uniffi_peltanex_ffi_fn_clone_keyvault(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Long
    external fun uniffi_peltanex_ffi_fn_clone_wherzadevice(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Long
    /**
     * Calls that take no call status and return a Long hand back a Rust future handle rather than
     * a result. Errors surface when the future is completed through the
     * ffi_peltanex_ffi_rust_future_* functions whose suffix matches the result type.
     */
    external fun uniffi_peltanex_ffi_fn_constructor_wherzadevice_open(
        `dir`: RustBuffer.ByValue,
        `caPem`: RustBuffer.ByValue,
        `vault`: RustBuffer.ByValue,
    ): Long
    /**
     * Returns a future handle, not the object handle, so the new object is only available after
     * that future has been completed without error.
     */
    external fun uniffi_peltanex_ffi_fn_constructor_wherzadevice_register(
        `dir`: RustBuffer.ByValue,
        `home`: RustBuffer.ByValue,
        `kind`: RustBuffer.ByValue,
        `registrationCode`: RustBuffer.ByValue,
        `caPem`: RustBuffer.ByValue,
        `vault`: RustBuffer.ByValue,
    ): Long
    /**
     * Releases the handle; after this call the handle must not be passed to any other function,
     * including free again.
     */
    external fun uniffi_peltanex_ffi_fn_free_keyvault(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_peltanex_ffi_fn_free_wherzadevice(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Unit
    /**
     * The returned buffer belongs to the caller and must be released with
     * ffi_peltanex_ffi_rustbuffer_free once read.
     */
    external fun uniffi_peltanex_ffi_fn_func_core_version(
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * enrol_finish is asynchronous while enrol_request below is synchronous, so a request can be
     * built without driving a future.
     */
    external fun uniffi_peltanex_ffi_fn_func_enrol_finish(
        `dir`: RustBuffer.ByValue,
        `response`: RustBuffer.ByValue,
        `code`: RustBuffer.ByValue,
        `caPem`: RustBuffer.ByValue,
        `vault`: RustBuffer.ByValue,
    ): Long
    /**
     * After return the caller must check uniffiOutErr. The returned buffer only carries a result
     * when the code reports success; on error the message is in error_buf instead.
     */
    external fun uniffi_peltanex_ffi_fn_func_enrol_request(
        `dir`: RustBuffer.ByValue,
        `kind`: RustBuffer.ByValue,
        `vault`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_func_read_device_request(
        `request`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_func_restore(
        `dir`: RustBuffer.ByValue,
        `home`: RustBuffer.ByValue,
        `kind`: RustBuffer.ByValue,
        `recoveryCode`: RustBuffer.ByValue,
        `caPem`: RustBuffer.ByValue,
        `vault`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_func_resume_restore(
        `dir`: RustBuffer.ByValue,
        `kind`: RustBuffer.ByValue,
        `vault`: RustBuffer.ByValue,
    ): Long
    /**
     * The vtable struct holds the Kotlin callbacks that Rust invokes for KeyVault methods. It must
     * stay strongly referenced from Kotlin for as long as Rust may call it, because JNA releases
     * the native stub of a collected callback.
     */
    external fun uniffi_peltanex_ffi_fn_init_callback_vtable_keyvault(
        `vtable`: UniffiVTableCallbackInterfaceKeyVault,
    ): Unit
    /**
     * Each debug function receives the value itself serialized into a buffer named ptr, not a Long
     * handle. The returned buffer belongs to the caller, who must free it after reading.
     */
    external fun uniffi_peltanex_ffi_fn_method_acceptance_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_audience_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_circle_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_circlemember_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_contact_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_handover_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_invite_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_invitepreview_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_inviter_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Synchronous call on a KeyVault handle: wrapped goes in as a buffer and the result comes back
     * in a new buffer owned by the caller. On error the status code is set and the message sits in
     * uniffiOutErr.error_buf.
     */
    external fun uniffi_peltanex_ffi_fn_method_keyvault_unwrap(
        `ptr`: Long,
        `wrapped`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Follows the same calling and buffer-ownership pattern as unwrap, with key as the input
     * buffer.
     */
    external fun uniffi_peltanex_ffi_fn_method_keyvault_wrap(
        `ptr`: Long,
        `key`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_place_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_placereport_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_position_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_restored_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_sharedposition_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_sharing_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_timelinepoint_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_waitingmember_uniffi_trait_debug(
        `ptr`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * All PeltanexDevice methods take the object handle as ptr. Their buffer arguments are
     * serialized values that Rust takes over.
     */
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_accept_invite(
        `ptr`: Long,
        `link`: RustBuffer.ByValue,
        `myName`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_acceptances(
        `ptr`: Long,
        `inviteId`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_add_device(
        `ptr`: Long,
        `request`: RustBuffer.ByValue,
        `code`: RustBuffer.ByValue,
    ): Long
    /**
     * Coordinates and radius cross as plain Double and Int values needing no serialization; only
     * name travels in a RustBuffer.
     */
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_add_place(
        `ptr`: Long,
        `name`: RustBuffer.ByValue,
        `latitude`: Double,
        `longitude`: Double,
        `radiusM`: Int,
    ): Long
    /**
     * All ids go in the single serialized buffer userIds rather than as separate arguments.
     */
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_approve_waiting(
        `ptr`: Long,
        `circleId`: RustBuffer.ByValue,
        `userIds`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_circle_shares(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_circles(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_confirm_contact(
        `ptr`: Long,
        `userId`: RustBuffer.ByValue,
        `typed`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_confirm_invite(
        `ptr`: Long,
        `inviteId`: RustBuffer.ByValue,
        `userId`: RustBuffer.ByValue,
        `typed`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_contacts(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_create_circle(
        `ptr`: Long,
        `name`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_create_circle_invite(
        `ptr`: Long,
        `circleId`: RustBuffer.ByValue,
        `myName`: RustBuffer.ByValue,
        `hours`: Int,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_create_invite(
        `ptr`: Long,
        `myName`: RustBuffer.ByValue,
        `hours`: Int,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_create_recovery_code(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_create_trip(
        `ptr`: Long,
        `name`: RustBuffer.ByValue,
        `startsAt`: Long,
        `endsAt`: Long,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_devices(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_fetch(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_finish_pending(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_flush_timeline(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_forget_timeline(
        `ptr`: Long,
        `day`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_held_by_pause(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_home_ca(`ptr`: Long): Long
    /**
     * last_known and status are the only device methods here that take a call status. They answer
     * synchronously and return the buffer directly instead of a future handle.
     */
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_last_known(
        `ptr`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_leave_circle(
        `ptr`: Long,
        `circleId`: RustBuffer.ByValue,
    ): Long
    /**
     * accuracyM crosses as a serialized buffer while the coordinates and fixTimeMs are raw
     * numbers, so it must be lowered into a buffer separately before the call.
     */
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_note_timeline(
        `ptr`: Long,
        `latitude`: Double,
        `longitude`: Double,
        `accuracyM`: RustBuffer.ByValue,
        `fixTimeMs`: Long,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_paused(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_places(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_preview_invite(
        `ptr`: Long,
        `link`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_publish(
        `ptr`: Long,
        `latitude`: Double,
        `longitude`: Double,
        `accuracyM`: RustBuffer.ByValue,
        `fixTimeMs`: Long,
        `myName`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_push_clear(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_push_status(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_push_use_unifiedpush(
        `ptr`: Long,
        `gateway`: RustBuffer.ByValue,
        `gatewayKey`: RustBuffer.ByValue,
        `endpoint`: RustBuffer.ByValue,
        `appId`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_recovery_created_at(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_remove_device(
        `ptr`: Long,
        `deviceId`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_remove_member(
        `ptr`: Long,
        `circleId`: RustBuffer.ByValue,
        `userId`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_remove_place(
        `ptr`: Long,
        `placeId`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_resume_sharing(`ptr`: Long): Long
    /**
     * The Boolean crosses as a Byte: 1 for true and 0 for false.
     */
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_set_timeline_on(
        `ptr`: Long,
        `on`: Byte,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_share_places_with(
        `ptr`: Long,
        `userId`: RustBuffer.ByValue,
        `placeIds`: RustBuffer.ByValue,
        `hours`: RustBuffer.ByValue,
    ): Long
    /**
     * hours is a serialized buffer here but a plain Int in create_invite, so the two cannot be
     * passed the same way.
     */
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_share_with(
        `ptr`: Long,
        `userId`: RustBuffer.ByValue,
        `approximate`: Byte,
        `hours`: RustBuffer.ByValue,
    ): Long
    /**
     * approximate here, and everyoneAddedLater in share_with_trip, are Bytes holding 0 or 1. seq
     * is a raw Long passed through unchanged.
     */
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_share_with_circle(
        `ptr`: Long,
        `circleId`: RustBuffer.ByValue,
        `seq`: Long,
        `approximate`: Byte,
        `hours`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_share_with_trip(
        `ptr`: Long,
        `circleId`: RustBuffer.ByValue,
        `seq`: Long,
        `approximate`: Byte,
        `everyoneAddedLater`: Byte,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_sharing_with(`ptr`: Long): Long
    /**
     * Synchronous like last_known; the caller owns and must free the returned buffer.
     */
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_status(
        `ptr`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_stop_all_sharing(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_stop_sharing(
        `ptr`: Long,
        `userId`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_stop_sharing_circle(
        `ptr`: Long,
        `circleId`: RustBuffer.ByValue,
    ): Long
    /**
     * day is a plain Int here, while forget_timeline takes its day as a serialized buffer, so the
     * two are not interchangeable at this layer.
     */
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_timeline_day(
        `ptr`: Long,
        `day`: Int,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_timeline_days(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_timeline_gpx(
        `ptr`: Long,
        `day`: Int,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_timeline_on(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_trip_step(
        `ptr`: Long,
        `circleId`: RustBuffer.ByValue,
        `step`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_waiting_members(`ptr`: Long): Long
    external fun uniffi_peltanex_ffi_fn_method_wherzadevice_who_can_see_me(`ptr`: Long): Long
    /**
     * The future protocol shared by every suffix: call poll with a callback and a callbackData
     * value. Rust later invokes the callback with that same callbackData and a poll result telling
     * whether to poll again or to complete. Once the future is ready, call complete exactly once,
     * then free. The suffix must match the type the future yields, or the result is read with the
     * wrong layout.
     */
    external fun ffi_peltanex_ffi_rust_future_poll_u8(
        `handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long,
    ): Unit
    /**
     * Cancelling does not release the handle; free must still be called afterward.
     */
    external fun ffi_peltanex_ffi_rust_future_cancel_u8(
        `handle`: Long,
    ): Unit
    /**
     * After free the handle is invalid for poll, complete and cancel.
     */
    external fun ffi_peltanex_ffi_rust_future_free_u8(
        `handle`: Long,
    ): Unit
    /**
     * Unsigned results come back in the signed Kotlin type of the same width: a u8 of 255 arrives
     * as the Byte -1, and toUByte() restores 255.
     */
    external fun ffi_peltanex_ffi_rust_future_complete_u8(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Byte
    external fun ffi_peltanex_ffi_rust_future_poll_i8(
        `handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_cancel_i8(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_free_i8(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_complete_i8(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Byte
    external fun ffi_peltanex_ffi_rust_future_poll_u16(
        `handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_cancel_u16(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_free_u16(
        `handle`: Long,
    ): Unit
    /**
     * A u16 of 65535 arrives as the Short -1 and needs toUShort() to read back.
     */
    external fun ffi_peltanex_ffi_rust_future_complete_u16(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Short
    external fun ffi_peltanex_ffi_rust_future_poll_i16(
        `handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_cancel_i16(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_free_i16(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_complete_i16(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Short
    external fun ffi_peltanex_ffi_rust_future_poll_u32(
        `handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_cancel_u32(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_free_u32(
        `handle`: Long,
    ): Unit
    /**
     * A u32 of 4000000000 arrives as the Int -294967296; toUInt() recovers it.
     */
    external fun ffi_peltanex_ffi_rust_future_complete_u32(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Int
    external fun ffi_peltanex_ffi_rust_future_poll_i32(
        `handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_cancel_i32(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_free_i32(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_complete_i32(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Int
    external fun ffi_peltanex_ffi_rust_future_poll_u64(
        `handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_cancel_u64(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_free_u64(
        `handle`: Long,
    ): Unit
    /**
     * u64 values above Long.MAX_VALUE arrive negative, so 2^64-1 reads as -1L until converted with
     * toULong().
     */
    external fun ffi_peltanex_ffi_rust_future_complete_u64(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Long
    external fun ffi_peltanex_ffi_rust_future_poll_i64(
        `handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_cancel_i64(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_free_i64(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_complete_i64(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Long
    external fun ffi_peltanex_ffi_rust_future_poll_f32(
        `handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_cancel_f32(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_free_f32(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_complete_f32(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Float
    external fun ffi_peltanex_ffi_rust_future_poll_f64(
        `handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_cancel_f64(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_free_f64(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_complete_f64(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Double
    external fun ffi_peltanex_ffi_rust_future_poll_rust_buffer(
        `handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_cancel_rust_buffer(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_free_rust_buffer(
        `handle`: Long,
    ): Unit
    /**
     * The result buffer is owned by the caller and must be freed after reading, separately from
     * freeing the future handle itself.
     */
    external fun ffi_peltanex_ffi_rust_future_complete_rust_buffer(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun ffi_peltanex_ffi_rust_future_poll_void(
        `handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_cancel_void(
        `handle`: Long,
    ): Unit
    external fun ffi_peltanex_ffi_rust_future_free_void(
        `handle`: Long,
    ): Unit
    /**
     * Returns nothing, so success or failure is known only from the code left in uniffiOutErr.
     */
    external fun ffi_peltanex_ffi_rust_future_complete_void(
        `handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Unit
    /**
     * Allocates a Rust-owned buffer of size bytes. It must later go back to Rust, either as an
     * argument or through ffi_peltanex_ffi_rustbuffer_free.
     */
    external fun ffi_peltanex_ffi_rustbuffer_alloc(
        `size`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Produces a RustBuffer from bytes held in foreign memory. The result is Rust-owned and must
     * be released the same way as one from alloc.
     */
    external fun ffi_peltanex_ffi_rustbuffer_from_bytes(
        `bytes`: ForeignBytes.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * After this call buf must not be read or passed to Rust again.
     */
    external fun ffi_peltanex_ffi_rustbuffer_free(
        `buf`: RustBuffer.ByValue,
        uniffiOutErr: UniffiRustCallStatus,
    ): Unit
    /**
     * Takes buf by value and returns a buffer with room for at least additional more bytes. Keep
     * using the returned one, since its data pointer may differ from the one passed in.
     */
    external fun ffi_peltanex_ffi_rustbuffer_reserve(
        `buf`: RustBuffer.ByValue,
        `additional`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue

    /**
     * Created on first read rather than in init. Kotlin's default synchronized lazy makes
     * concurrent first reads share one instance.
     */
    internal val CLEANER: UniffiCleaner by lazy {
        UniffiCleaner.create()
    }

    /** Reference the object so its init block runs. */
    internal fun ensureInitialized() {}
}
