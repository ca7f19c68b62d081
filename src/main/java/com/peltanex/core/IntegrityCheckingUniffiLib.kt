/*
 * Binds the peltanex_ffi native library to the external functions declared in this object and
 * checks that the library matches them, once, on first access. The init block registers the
 * library first, then runs the contract-version check and then the checksum check. Both checks are
 * given this object so they can call the declared functions. Each checksum function returns an Int
 * that the native library holds for one exported constructor, free function or method. Kotlin runs
 * an object's init only once, when the object is first used, so this whole sequence happens once.
 */
package com.peltanex.core

import com.sun.jna.Native

// Registers the native library and checks its contract version and API checksums on first use.
public object IntegrityCheckingUniffiLib {
    init {
        // Under JNA direct mapping, register binds each external fun in this class to the native
        // symbol with the same name. None of the functions below can be called before this line
        // has run.
        Native.register(IntegrityCheckingUniffiLib::class.java, findLibraryName(componentName = "peltanex_ffi"))
        
        // Placed after registration because both checks call the external functions declared
        // below; the contract version is checked before the per-API checksums.
        uniffiCheckContractApiVersion(this)
        uniffiCheckApiChecksums(this)
        
        
    }

    // Touching the object is enough to run the checks in init.
    internal fun ensureInitialized() {}

    /**
     * Returns the contract version the native library reports, as a 32-bit Int; it takes no
     * arguments.
     */
    external fun ffi_peltanex_ffi_uniffi_contract_version(
    ): Int
    
    /**
     * Checksums for the two constructors. JNA binds by exact name, so renaming any of these
     * functions breaks its link to the exported symbol.
     */
    external fun uniffi_peltanex_ffi_checksum_constructor_wherzadevice_open(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_constructor_wherzadevice_register(
    ): Int
    /**
     * Checksums for the top-level native functions, one function per exported function.
     */
    external fun uniffi_peltanex_ffi_checksum_func_core_version(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_func_enrol_finish(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_func_enrol_request(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_func_read_device_request(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_func_restore(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_func_resume_restore(
    ): Int
    /**
     * Method checksums are named by type, then method; these two cover keyvault.
     */
    external fun uniffi_peltanex_ffi_checksum_method_keyvault_unwrap(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_keyvault_wrap(
    ): Int
    /**
     * The remaining declarations cover wherzadevice methods in alphabetical order. Their order
     * here does not matter, because binding is by name and not by position.
     */
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_accept_invite(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_acceptances(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_add_device(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_add_place(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_approve_waiting(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_circle_shares(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_circles(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_confirm_contact(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_confirm_invite(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_contacts(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_create_circle(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_create_circle_invite(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_create_invite(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_create_recovery_code(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_create_trip(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_devices(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_fetch(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_finish_pending(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_flush_timeline(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_forget_timeline(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_held_by_pause(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_home_ca(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_last_known(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_leave_circle(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_note_timeline(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_paused(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_places(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_preview_invite(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_publish(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_push_clear(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_push_status(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_push_use_unifiedpush(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_recovery_created_at(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_remove_device(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_remove_member(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_remove_place(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_resume_sharing(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_set_timeline_on(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_share_places_with(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_share_with(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_share_with_circle(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_share_with_trip(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_sharing_with(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_status(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_stop_all_sharing(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_stop_sharing(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_stop_sharing_circle(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_timeline_day(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_timeline_days(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_timeline_gpx(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_timeline_on(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_trip_step(
    ): Int
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_waiting_members(
    ): Int
    /**
     * Like every declaration here, it takes no parameters, and its Int return maps to a 32-bit
     * native int under JNA.
     */
    external fun uniffi_peltanex_ffi_checksum_method_wherzadevice_who_can_see_me(
    ): Int
    
}
