/*
 * Tests the UnifiedPush path. A test gateway is stored through PushHandling, and the push service
 * is built with Robolectric and fed endpoint, message and unregister events. The account's
 * pushStatus is polled to see each event take effect. The second test calls
 * PushHandling.newEndpoint directly and expects an endpoint to be registered only once a gateway
 * is set and the app is debuggable.
 */
package com.peltanex.app

import android.content.Intent
import android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.unifiedpush.android.connector.PushService
import org.unifiedpush.android.connector.data.PushEndpoint
import org.unifiedpush.android.connector.data.PushMessage

class PushTest : LaunchedAppTest() {
    private val gateway = "https://push.example"
    private val endpoint = "https://push.example/up/this-phone"

    @Test
    fun pushRegistersWakesAndClears() {
        val me = account()
        val ann = annSharingWith(me)
        // The gateway is set before the service gets an endpoint; the second test shows an
        // endpoint given with no gateway registers nothing.
        PushHandling.setTestGateway(context, gateway, ByteArray(65) { 4 })
        val service = Robolectric.buildService(PeltanexPushService::class.java,
            Intent("org.unifiedpush.android.connector.PUSH_EVENT")).create()
        val push: PushService = service.get()
        // "default" is the instance name passed with every event in this test.
        push.onNewEndpoint(PushEndpoint(endpoint, null, false), "default")
        until { runBlocking { me.pushStatus() }.registered == 1u }
        // The message carries no bytes; the test expects it alone to bring in Ann's shared
        // position.
        push.onMessage(PushMessage(ByteArray(0), true), "default")
        until { me.lastKnown().isNotEmpty() }

        launch()
        shows("shared-count", "1 people share with you.")
        tap("privacy")
        shows("push-status", "Push: through $gateway, 1 registered.")
        // Unregistering is expected to drop the count to 0 and change the privacy line to "none
        // set up".
        push.onUnregistered("default")
        until { runBlocking { me.pushStatus() }.registered == 0u }
        tap("privacy-back")
        tap("privacy")
        shows("push-status", "Push: none set up.")
        service.destroy()
    }

    /** No gateway, or a test gateway in a release build: the endpoint is not handed on. */
    @Test
    fun onlyADebuggableBuildUsesTheTestGateway() {
        val me = account()
        // Each call hands over the same endpoint again and reads the count, so the three asserts
        // see 0, 0 and then 1 as conditions change.
        val registered = { runBlocking { PushHandling.newEndpoint(context, endpoint); me.pushStatus().registered } }
        assertEquals(0u, registered())
        PushHandling.setTestGateway(context, gateway, ByteArray(65) { 4 })
        // Clears the debuggable flag; the finally puts it back so the last assertion and later
        // tests see a debuggable app.
        context.applicationInfo.flags = context.applicationInfo.flags and FLAG_DEBUGGABLE.inv()
        try {
            assertEquals(0u, registered())
        } finally {
            context.applicationInfo.flags = context.applicationInfo.flags or FLAG_DEBUGGABLE
        }
        assertEquals(1u, registered())
    }
}
