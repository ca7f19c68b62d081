package com.peltanex.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.peltanex.core.PeltanexDevice
import com.peltanex.core.PeltanexException
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A job test that starts MainActivity once what it needs is in place, and works it by tag. */
@OptIn(ExperimentalTestApi::class)
abstract class LaunchedAppTest : JobTest() {
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    fun launch(intent: Intent = Intent(context, MainActivity::class.java)) {
        scenario?.close()
        // The factory keeps the first Application it was given, and Robolectric makes one per test.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        scenario = ActivityScenario.launch(intent)
    }

    fun onActivity(block: (MainActivity) -> Unit) {
        scenario!!.onActivity(block)
    }

    @After
    fun close() {
        scenario?.close()
    }

    fun await(tag: String, text: String? = null) = compose.waitUntilExactlyOneExists(
        if (text == null) hasTestTag(tag) else hasTestTag(tag) and hasText(text, substring = true), 10_000)

    fun tap(tag: String) {
        compose.waitUntilExactlyOneExists(hasTestTag(tag) and isEnabled(), 10_000)
        compose.onNodeWithTag(tag).performScrollTo().performClick()
    }

    fun type(tag: String, text: String) {
        await(tag)
        compose.onNodeWithTag(tag).performTextReplacement(text)
    }

    fun text(tag: String): String {
        await(tag)
        return compose.onNodeWithTag(tag).fetchSemanticsNode().config[SemanticsProperties.Text].joinToString()
    }

    /** A call of a device signed out or removed: the server no longer lets it in. */
    fun assertSignedOut(device: PeltanexDevice) {
        val e = assertThrows(PeltanexException.Server::class.java) { runBlocking { device.devices() } }
        assertEquals(401, e.status.toInt())
    }
}

class OnboardingTest : LaunchedAppTest() {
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
        pickCa(ByteArray(0))
        await("problem", "could not be read as a certificate")
        pickCa(ByteArray(16 * 1024 + 1))
        await("problem", "could not be read as a certificate")
        val ca = ByteArray(16 * 1024) { 'C'.code.toByte() }
        pickCa(ca)
        await("ca-chosen", "Certificate chosen")
        tap("create-account")
        val first = text("recovery-code")
        assertEquals(home, Account.device!!.status().home)
        assertArrayEquals(ca, runBlocking { Account.device!!.homeCa() })

        launch()
        tap("new-code")
        assertNotEquals(first, text("recovery-code"))
        tap("code-kept")
        tap("continue")
        await("home-account")
        compose.onNodeWithTag("new-code").assertDoesNotExist()
    }

    @Test
    fun bringAccountBack() {
        val old = otherPhone("old")
        val code = runBlocking { old.createRecoveryCode() }
        launch()
        tap("restore")
        type("restore-address", home)
        type("restore-code", "0000-0000-0000-0000-0000-0000")
        tap("restore-account")
        await("problem", "does not bring back an account on this server")
        type("restore-code", code)
        tap("restore-account")
        assertNotEquals(code, text("recovery-code"))
        tap("code-kept")
        tap("continue")
        await("restored", "Your account is back on this phone")
        await("home-account", "Account ${old.status().userId.take(8)}")
        assertSignedOut(old)
    }

    @Test
    fun addThisPhone() {
        val main = otherPhone("main")
        launch()
        tap("add-this-phone")
        val answer = runBlocking { main.addDevice(text("my-request"), text("my-request-code")) }
        type("their-response", answer.text)
        type("their-response-code", "AAAA-AAAA-AAAA-AAAA")
        tap("join-account")
        await("problem", "check the code on your main phone's screen")
        type("their-response-code", answer.code)
        tap("join-account")
        tap("devices")
        await("device-${Account.device!!.status().deviceId.take(8)}", "Phone (this one)")
        await("device-${main.status().deviceId.take(8)}", "Phone (main)")
    }
}
