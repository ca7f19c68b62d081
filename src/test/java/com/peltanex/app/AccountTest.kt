package com.peltanex.app

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Account, through the core bindings, against the native stand-in and the Keystore stand-in. */
class AccountTest : JobTest() {
    @Test
    fun registerThenOpenAgain() = runBlocking {
        assertNull(Account.open(context))
        val created = Account.create(context, home, null, null).status()
        assertEquals(home, created.home)
        assertTrue(created.primary)

        // Dropped as the end of the app's process drops it: closed, and Account holding none.
        Account.device!!.close()
        Account::class.java.getDeclaredField("device").apply { isAccessible = true }.set(null, null)
        assertEquals(created, Account.open(context)!!.status())
    }
}
