package com.peltanex.app

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import com.peltanex.core.Restored
import com.peltanex.core.readDeviceRequest

/**
 * What stands behind the screen.
 */
class Model(application: Application) : AndroidViewModel(application) {
    /** A certificate file chosen by the user, passed along when enrolling or restoring. */
    private var ca: ByteArray? = null

    /**
     * Stops sharing with [userId], then reloads the privacy settings.
     */
    fun stopFor(userId: String) = work {
        // With no account on this phone nothing is changed.
        val device = Account.open(getContext()) ?: return@work
        Account.lib { device.stopSharing(userId) }
        loadPrivacy(device)
    }

    fun devicesScreen() = work {
        val device = Account.open(getContext()) ?: return@work
        val devices = Account.lib { device.devices() }
        setDevices(devices)
        // Leaving for the device list drops the note from a restore.
        setRestoredNote(null)
        setStep(Step.DEVICES)
    }

    /**
     * The kind named in a device request. Returns null if the string is blank or not a
     * device request at all.
     */
    fun requestKind(request: String): String? {
        if (request.isBlank()) return null
        // Any parse failure counts as "not a device request" rather than reaching the caller.
        return try { readDeviceRequest(request).kind } catch (e: Exception) { null }
    }

    fun addDevice(request: String, typed: String) {
        work("That did not work: check the code on the new device's screen, or ask it for a new request.") {
            val device = Account.open(getContext()) ?: return@work
            val added = Account.lib { device.addDevice(request, typed) }
            setAdded(added)
            setDevices(Account.lib { device.devices() })
        }
    }

    fun addedDone() = setAdded(null)

    fun removeDevice(id: String) = work {
        val device = Account.open(getContext()) ?: return@work
        val left = Account.lib { device.removeDevice(id) }
        setDevices(Account.lib { device.devices() })
        // A true result still means the device was removed; it only reports that the history key
        // did not reach every other device.
        if (left) {
            setProblem("Removed. Your other devices could not all be given the new key for your history yet: Peltanex tries again each time it starts.")
        }
    }

    fun enrolScreen() = work {
        val request = Account.enrolRequest(getContext())
        setEnrolAsk(request)
        setStep(Step.ENROL)
    }

    fun enrolFinish(response: String, typed: String) =
        work("That did not work: check the code on your main phone's screen, and that the answer is the one it gave for this phone.") {
            Account.enrolFinish(getContext(), response, typed, ca)
            setEnrolAsk(null)
            setCodeSeen(true)
            setStep(Step.HOME)
        }

    fun restoreScreen() {
        setProblem(null)
        setStep(Step.RESTORE)
    }

    fun restoreAccount(address: String, typed: String) =
        work("That code does not bring back an account on this server. Check each group of the code, and the server address.") {
            val restored = Account.restore(getContext(), address, typed, ca)
            restored(restored)
        }

    private fun restored(restored: Restored) {
        setStep(Step.HOME)
        // The new recovery code is shown below, so it is marked unseen until the user sees it.
        setCodeSeen(false)
        val note = StringBuilder(
            "Your account is back on this phone. Your old phone and any other device of yours " +
            "are signed out. Your contacts and what you shared with them are not brought back: invite them again.",
        )
        if (restored.historyUnreadable > 0u) {
            note.append(" Some of your location history went with the old phone and cannot be read.")
        }
        setRestoredNote(note.toString())
        showCode(restored.recoveryCode)
    }

    fun ownServer() {
        setProblem(null)
        setStep(Step.OWN_SERVER)
    }

    fun back() {
        setProblem(null)
        // Forgetting the certificate here keeps it from being passed to a later enrol or restore
        // on another server.
        ca = null
        setCaChosen(false)
        setStep(Step.WELCOME)
    }

    /** Take a copy of a chosen certificate file. */
    fun chooseCa(uri: Uri) = work {
        val bytes = Account.lib {
            getContext().contentResolver.openInputStream(uri)?.use { it.readBytes() }
        }
        // A missing stream, an empty file or one over 16 KiB (16 * 1024 = 16384 bytes) is refused,
        // and any earlier choice is dropped, so a bad pick never leaves an old certificate in use.
        if (bytes == null || bytes.isEmpty() || bytes.size > 16 * 1024) {
            ca = null
            setCaChosen(false)
            setProblem("That file could not be read as a certificate.")
        } else {
            ca = bytes
            setCaChosen(true)
        }
    }

}
