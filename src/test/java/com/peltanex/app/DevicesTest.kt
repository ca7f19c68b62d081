/*
 * Works the devices screen from both sides. The test plays the new phone with enrolRequest and
 * enrolFinish, and the app is the main phone that adds or refuses it. Each new phone gets a
 * directory of its own under the cache, so its state does not mix with this phone's.
 */
package com.peltanex.app

import androidx.compose.ui.test.onNodeWithTag
import com.peltanex.core.DeviceKind
import com.peltanex.core.enrolFinish
import com.peltanex.core.enrolRequest
import com.peltanex.core.restore
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Test

class DevicesTest : LaunchedAppTest() {
    private fun newPhoneDir(name: String) = File(context.cacheDir, name).path

    @Test
    fun yourPhones() {
        account()
        launch()
        tap("devices")
        shows("device-${Account.device!!.status().deviceId.take(8)}", "Phone (this one)")
        val dir = newPhoneDir("new")
        val request = enrolRequest(dir, DeviceKind.PHONE, null)
        type("device-request", request.text)
        shows("request-kind", "A phone asks to join.")
        type("device-request-code", request.code)
        tap("add-device")
        // The response and its code are read off this phone's screen, as the new phone's user
        // would copy them.
        val added = runBlocking { enrolFinish(dir, textOf("device-response"), textOf("device-response-code"), null, null) }
        tap("added-done")
        val id = added.status().deviceId.take(8)
        tap("remove-$id")
        tap("confirm-remove-$id")
        gone("device-$id")
        assertSignedOut(added)
    }

    /** The action's own text for a refusal only; a phone signed out meanwhile is told so. */
    @Test
    fun answerRefusedOrSignedOut() {
        val code = runBlocking { account().createRecoveryCode() }
        launch()
        tap("devices")
        val request = enrolRequest(newPhoneDir("new"), DeviceKind.PHONE, null)
        type("device-request", "a note, not a request")
        type("device-request-code", request.code)
        compose.onNodeWithTag("request-kind").assertDoesNotExist()
        tap("add-device")
        shows("problem", "check the code on the new device's screen, or ask it for a new request")

        // Restoring the account elsewhere signs this phone out, so the same genuine request now
        // fails for that reason instead of as a refusal.
        runBlocking { restore(newPhoneDir("elsewhere"), home, DeviceKind.PHONE, code, null, null) }.device.close()
        type("device-request", request.text)
        tap("add-device")
        shows("problem", "This phone cannot sign in to your account any more")
    }
}
