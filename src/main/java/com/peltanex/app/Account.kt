package com.peltanex.app

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import com.peltanex.core.AndroidKeyVault
import com.peltanex.core.DeviceKind
import com.peltanex.core.Handover
import com.peltanex.core.Restored
import com.peltanex.core.PeltanexDevice
import com.peltanex.core.PeltanexException
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** The account owning this phone: one library handle, its key vault, and two
 *  local notes (both plain, never secret): whether the recovery code was
 *  seen, and the user's own display name. */
object Account {

    internal val vault = AndroidKeyVault()

    /** The one live handle, null until the device is opened or enrolled. */
    @Volatile
    var device: PeltanexDevice? = null
        private set

    /**
     * Serialises every path that opens, registers, restores or enrols, so two callers never act on
     * the same device directory at once. Mutex is not reentrant, so nothing run under it may call
     * open.
     */
    private val gate = Mutex()

    // --- The path to the library -------------------------------------------

    /** Runs [call] on the IO dispatcher. */
    suspend fun <T> lib(call: suspend () -> T): T = withContext(Dispatchers.IO) { call() }

    // --- Files, prefs ------------------------------------------------------

    /** Where the device lives on disk. */
    private fun dir(context: Context): String =
        File(context.filesDir, "device").path

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("peltanex", Context.MODE_PRIVATE)

    // --- Opening and enrolling --------------------------------------------

    /** The on-disk device, if this phone owns one — null until enrolment. */
    suspend fun open(context: Context): PeltanexDevice? = gate.withLock {
        // A cached handle is returned as is. NotInitialised means nothing is on disk yet and
        // becomes null, while any other library error propagates.
        device ?: try {
            lib { PeltanexDevice.open(dir(context), null, vault) }.also { device = it }
        } catch (_: PeltanexException.NotInitialised) {
            null
        }
    }

    /** Registers this phone at [server] with [code], pinning [ca]; returns
     *  the already open device if there is one. A new device starts with its
     *  recovery code unseen. */
    suspend fun create(context: Context, server: String, code: String?, ca: ByteArray?): PeltanexDevice =
        gate.withLock {
            // With a handle already open, nothing is registered and the seen flag is left
            // untouched.
            device ?: lib {
                PeltanexDevice.register(
                    dir(context), server, DeviceKind.PHONE, code, ca, vault,
                )
            }.also {
                device = it
                // commit writes synchronously, which is why it runs on IO. Its false result is
                // dropped, and the handle is already set by then.
                lib { prefs(context).edit().putBoolean(CODE_SEEN, false).commit() }
            }
        }

    // --- Transferring a device --------------------------------------------

    /** Restore: adopt the account on this installation from its recovery
     *  [code]. The result carries the new device. */
    suspend fun restore(
        context: Context, server: String, code: String, ca: ByteArray?,
    ): Restored = gate.withLock {
        lib { com.peltanex.core.restore(dir(context), server, DeviceKind.PHONE, code, ca, vault) }
            .also {
                device = it.device
                lib { prefs(context).edit().putBoolean(CODE_SEEN, false).commit() }
            }
    }

    /** Enrolment handover, the request made by this phone. */
    suspend fun enrolRequest(context: Context): Handover =
        gate.withLock { lib { com.peltanex.core.enrolRequest(dir(context), DeviceKind.PHONE, vault) } }

    /** Enrolment handover, finished on this phone with [response]. The
     *  recovery code counts as seen afterwards. */
    suspend fun enrolFinish(
        context: Context, response: String, code: String, ca: ByteArray?,
    ): PeltanexDevice = gate.withLock {
        lib {
            com.peltanex.core.enrolFinish(dir(context), response, code, ca, vault)
        }.also {
            device = it
            lib { prefs(context).edit().putBoolean(CODE_SEEN, true).commit() }
        }
    }

    /** Resumes a restore that was cut off, from the state on disk. */
    suspend fun resumeRestore(context: Context): Restored =
        gate.withLock {
            lib { com.peltanex.core.resumeRestore(dir(context), DeviceKind.PHONE, vault) }
                .also {
                    device = it.device
                    lib { prefs(context).edit().putBoolean(CODE_SEEN, false).commit() }
                }
        }

    /** DEBUG BUILDS ONLY: close and drop the handle and delete the on-disk
     *  device. Returns whether the deletion succeeded.
     *
     *  Fails unless the app is debuggable (`FLAG_DEBUGGABLE`). */
    internal suspend fun forgetForTest(context: Context): Boolean = gate.withLock {
        // Throws IllegalStateException in a non-debuggable build, before anything is closed or
        // deleted.
        check(context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        // Closed before the files go, so no live handle is left on a deleted directory.
        device?.close()
        device = null
        lib { File(dir(context)).deleteRecursively() }
    }

    /** Creates a new recovery code for this device. */
    suspend fun newRecoveryCode(context: Context): String {
        // Reads the handle without the gate. If none is cached, open takes the gate itself, and a
        // phone that was never enrolled gets NotInitialised.
        val d = device ?: open(context) ?: throw PeltanexException.NotInitialised()
        // The new code has not been seen yet.
        lib { prefs(context).edit().putBoolean(CODE_SEEN, false).commit() }
        return lib { d.createRecoveryCode() }
    }

    /** Records that the user saw the recovery code. */
    suspend fun codeSeen(context: Context): Boolean =
        lib { prefs(context).edit().putBoolean(CODE_SEEN, true).commit() }
    /**
     * False when the flag was never written.
     */
    suspend fun isCodeSeen(context: Context): Boolean =
        lib { prefs(context).getBoolean(CODE_SEEN, false) }

    // --- Names -------------------------------------------------------------

    suspend fun myName(context: Context): String =
        lib { prefs(context).getString(MY_NAME, "").orEmpty() }
    suspend fun setMyName(context: Context, name: String): Boolean =
        lib { prefs(context).edit().putString(MY_NAME, name).commit() }

    /**
     * Preference keys in the "peltanex" file. Renaming one loses the stored value.
     */
    private const val CODE_SEEN = "recovery_code_seen"
    private const val MY_NAME = "my_name"
}
