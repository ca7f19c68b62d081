package com.peltanex.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.security.Security
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.keystore.AndroidKeyStoreProvider

/** Account, through the core bindings, against the native stand-in and the Keystore stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Drops the handle as the end of the app's process does: closed, and Account holding none. */
    private fun dropHandle() {
        Account.device?.close()
        Account::class.java.getDeclaredField("device").apply { isAccessible = true }.set(null, null)
    }

    @Before
    fun setUp() {
        AndroidKeyStoreProvider.install()
        dropHandle()
    }

    @After
    fun tearDown() {
        dropHandle()
        Security.removeProvider(AndroidKeyStoreProvider.NAME)
    }

    @Test
    fun registerThenOpenAgain() = runBlocking {
        assertNull(Account.open(context))
        val created = Account.create(context, "https://home.example", null, null).status()
        assertEquals("https://home.example", created.home)
        assertTrue(created.primary)

        dropHandle()
        assertEquals(created, Account.open(context)!!.status())
    }
}
