package com.peltanex.app

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.peltanex.core.AndroidKeyVault
import com.peltanex.core.DeviceKind
import com.peltanex.core.PeltanexDevice
import java.io.File
import java.security.Security
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.keystore.AndroidKeyStoreProvider

/**
 * What the job tests share: the Keystore stand-in, a home server of the test's own (the native
 * stand-in keeps one per address), and an Account with no handle left from an earlier test.
 * Subclasses put their activity rule at order 1, so the app starts inside this one.
 */
@RunWith(RobolectricTestRunner::class)
abstract class JobTest {
    val context: Application = ApplicationProvider.getApplicationContext()
    val home = "https://home-${UUID.randomUUID().toString().take(8)}.example"

    @get:Rule(order = 0)
    val app = object : ExternalResource() {
        override fun before() = AndroidKeyStoreProvider.install()
        override fun after() {
            runBlocking { Account.forgetForTest(context) }
            Security.removeProvider(AndroidKeyStoreProvider.NAME)
        }
    }

    /** This phone's account on [home], made as "Create my account" makes it. */
    fun account(): PeltanexDevice = runBlocking { Account.create(context, home, null, null) }

    /** Somebody else's phone on [home], with a directory of its own. */
    fun otherPhone(name: String): PeltanexDevice = runBlocking {
        PeltanexDevice.register(File(context.cacheDir, name).path, home, DeviceKind.PHONE, null, null,
            AndroidKeyVault("test-$name"))
    }
}
