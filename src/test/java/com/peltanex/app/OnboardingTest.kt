/*
 * Covers the three ways in for a phone with no account: creating one on an own server with a
 * chosen CA, restoring from a recovery code, and joining as an extra phone of an account that
 * another device holds. Each test starts the app with no account and types into its screens what
 * the user would type.
 */
package com.peltanex.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onNodeWithTag
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OnboardingTest : LaunchedAppTest() {
    /**
     * The system file picker never runs: the pending request for a result is answered with a file
     * under the cache, named by its size so that each pick is a new file.
     */
    private fun pickCa(bytes: ByteArray) {
        tap("choose-ca")
        val file = File(context.cacheDir, "ca-${bytes.size}").apply { writeBytes(bytes) }
        onActivity {
            val shadow = shadowOf(it)
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().setData(Uri.fromFile(file)))
        }
    }

    @Test
    fun createAccountOnOwnServer() {
        launch()
        tap("own-server")
        type("server-address", home)
        type("registration-code", "R3G-CODE")
        // An empty file and a file one byte over Model.MAX_CA are both refused with the same
        // message. A file of exactly MAX_CA bytes is accepted even though it holds only letters.
        pickCa(ByteArray(0))
        shows("problem", "could not be read as a certificate")
        pickCa(ByteArray(Model.MAX_CA + 1))
        shows("problem", "could not be read as a certificate")
        val ca = ByteArray(Model.MAX_CA) { 'C'.code.toByte() }
        pickCa(ca)
        shows("ca-chosen", "Certificate chosen")
        tap("create-account")
        val first = textOf("recovery-code")
        assertEquals(home, Account.device!!.status().home)
        assertArrayEquals(ca, runBlocking { Account.device!!.homeCa() })

        // After a relaunch, before the code is marked as kept, the screen offers a new code, and
        // it differs from the first.
        launch()
        tap("new-code")
        assertNotEquals(first, textOf("recovery-code"))
        tap("code-kept")
        tap("continue")
        see("home-account")
        compose.onNodeWithTag("new-code").assertDoesNotExist()
    }

    @Test
    fun bringAccountBack() {
        val old = otherPhone("old")
        val code = runBlocking { old.createRecoveryCode() }
        launch()
        tap("restore")
        type("restore-address", home)
        // A code of zeros in the same shape is turned away before the real code is tried.
        type("restore-code", "0000-0000-0000-0000-0000-0000")
        tap("restore-account")
        shows("problem", "does not bring back an account on this server")
        type("restore-code", code)
        tap("restore-account")
        assertNotEquals(code, textOf("recovery-code"))
        tap("code-kept")
        tap("continue")
        shows("restored", "Your account is back on this phone")
        shows("home-account", "Account ${old.status().userId.take(8)}")
        assertSignedOut(old)
    }

    @Test
    fun addThisPhone() {
        val main = otherPhone("main")
        launch()
        tap("add-this-phone")
        val answer = runBlocking { main.addDevice(textOf("my-request"), textOf("my-request-code")) }
        type("their-response", answer.text)
        type("their-response-code", "AAAA-AAAA-AAAA-AAAA")
        tap("join-account")
        shows("problem", "check the code on your main phone's screen")
        type("their-response-code", answer.code)
        tap("join-account")
        tap("devices")
        shows("device-${Account.device!!.status().deviceId.take(8)}", "Phone (this one)")
        shows("device-${main.status().deviceId.take(8)}", "Phone (main)")
    }
}
