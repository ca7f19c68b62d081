/*
 * Covers how the app starts in unusual states: an intent that asks for the privacy screen, both at
 * launch and as a new intent; a restore that failed partway because the keystore provider was
 * missing; and an account file that cannot be read.
 */
package com.peltanex.app

import android.content.Intent
import androidx.test.platform.app.InstrumentationRegistry
import com.peltanex.core.PeltanexException
import java.io.File
import java.security.Security
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import standin.keystore.AndroidKeyStoreProvider

class StartUpTest : LaunchedAppTest() {
    @Test
    fun privacyAskedFor() {
        account()
        val privacy = Intent(context, MainActivity::class.java).putExtra(MainActivity.OPEN, MainActivity.OPEN_PRIVACY)
        launch(privacy)
        tap("privacy-back")
        see("devices")
        // Delivers the same intent to the running activity, which the test expects to bring the
        // privacy screen back.
        onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, privacy) }
        see("privacy-back")
    }

    @Test
    fun unfinishedRestoreFinished() {
        val code = runBlocking { otherPhone("old").createRecoveryCode() }
        // Without the keystore provider the restore throws. The provider is reinstalled before
        // launch, and the app is then expected to show a recovery code other than the old phone's.
        Security.removeProvider(AndroidKeyStoreProvider.NAME)
        assertThrows(PeltanexException::class.java) { runBlocking { Account.restore(context, home, code, null) } }
        AndroidKeyStoreProvider.install()
        launch()
        assertNotEquals(code, textOf("recovery-code"))
    }

    @Test
    fun unreadableAccountGoesToWelcome() {
        // A device.bin holding only "?" cannot be read as an account, so the welcome screen is
        // expected with a problem message.
        File(context.filesDir, "device").apply { mkdirs() }.resolve("device.bin").writeText("?")
        launch()
        see("own-server")
        shows("problem", "The account on this phone cannot be read")
    }
}
