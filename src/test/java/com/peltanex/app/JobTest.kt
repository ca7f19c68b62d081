package com.peltanex.app

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.peltanex.core.AndroidKeyVault
import com.peltanex.core.DeviceKind
import com.peltanex.core.PeltanexDevice
import com.peltanex.core.PeltanexException
import java.io.File
import java.security.Security
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import standin.keystore.AndroidKeyStoreProvider

/**
 * What the job tests share: the Keystore stand-in, a home server of the test's own (the native
 * stand-in keeps one per address), and an Account with no handle left from an earlier test.
 * [LaunchedAppTest] puts its compose rule at order 1, so the app starts inside this one.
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
    fun otherPhone(name: String, home: String = this.home): PeltanexDevice = runBlocking {
        PeltanexDevice.register(File(context.cacheDir, name).path, home, DeviceKind.PHONE, null, null,
            AndroidKeyVault("test-$name"))
    }
}

/** A job test that starts MainActivity once what it needs is in place, and works it by tag. */
abstract class LaunchedAppTest : JobTest() {
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null
    val me: PeltanexDevice get() = Account.device!!

    /**
     * Starts the app anew. The view-model factory keeps the first Application it saw in a static,
     * which under Robolectric is an earlier test's: dropped here so the Model gets this test's.
     */
    fun launch(intent: Intent = Intent(context, MainActivity::class.java)) {
        scenario?.close()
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

    /** Makes this phone's account under [name]; the app is started later with [openPeople]. */
    fun signIn(name: String) {
        account()
        runBlocking { Account.setMyName(context, name) }
    }

    /** Starts the app, which opens on Home, and goes to People. */
    fun openPeople() {
        launch()
        tap("people")
        see("my-name")
    }

    /** Waits, letting the app's main thread run, until [condition] holds. */
    fun until(condition: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); condition() }
    private fun count(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().size
    fun see(matcher: SemanticsMatcher) = until { count(matcher) == 1 }
    fun see(tag: String) = see(hasTestTag(tag))
    fun gone(tag: String) = until { count(hasTestTag(tag)) == 0 }

    /** Waits until [tag] shows [text]. */
    fun shows(tag: String, text: String, whole: Boolean = false) = see(hasTestTag(tag) and hasText(text, substring = !whole))

    fun tap(tag: String) = click(hasTestTag(tag) and isEnabled())
    fun tapText(text: String) = click(hasText(text) and isEnabled())

    /** Scrolls to the node first where it is inside something that scrolls. */
    private fun click(matcher: SemanticsMatcher) {
        see(matcher)
        compose.onNode(matcher).apply { runCatching { performScrollTo() } }.performClick()
    }

    fun type(tag: String, text: String) {
        see(tag)
        compose.onNodeWithTag(tag).performTextReplacement(text)
    }

    fun textOf(tag: String): String {
        see(tag)
        return compose.onNodeWithTag(tag).fetchSemanticsNode().config[SemanticsProperties.Text].joinToString("")
    }

    /** A call of a device signed out or removed: the server no longer lets it in. */
    fun assertSignedOut(device: PeltanexDevice) {
        val e = assertThrows(PeltanexException.Server::class.java) { runBlocking { device.devices() } }
        assertEquals(401, e.status.toInt())
    }

    /** Makes [a] and [b] confirmed contacts of each other, as the invite and join screens do. */
    fun pair(a: PeltanexDevice, b: PeltanexDevice, bName: String, aName: String = "") = runBlocking {
        val invite = a.createInvite(aName, 24u)
        val code = b.acceptInvite(invite.link, bName).code!!
        a.confirmInvite(invite.inviteId, b.status().userId, code)
        b.confirmContact(a.status().userId, code)
    }

    /** [who] joins [circleId] of [admin] by an invite answered and confirmed outside this phone's screens. */
    fun join(admin: PeltanexDevice, circleId: String, who: PeltanexDevice) = runBlocking {
        val invite = admin.createCircleInvite(circleId, "Organiser", 24u)
        admin.confirmInvite(invite.inviteId, who.status().userId, who.acceptInvite(invite.link, "Member").code!!)
    }

    fun id8(d: PeltanexDevice) = d.status().userId.take(8)

    /** Ann, a contact of [me] on [home], shares where she is with [me] and has just sent it. */
    fun annSharingWith(me: PeltanexDevice, home: String = this.home): PeltanexDevice {
        val ann = otherPhone("ann", home)
        pair(me, ann, "Ann")
        runBlocking {
            ann.shareWith(me.status().userId, false, null)
            ann.publish(52.52, 13.405, 10u, System.currentTimeMillis(), "Ann")
        }
        return ann
    }

    /** What [d] is sent by [from] now. */
    fun seenBy(d: PeltanexDevice, from: PeltanexDevice) =
        runBlocking { d.fetch() }.filter { it.userId == from.status().userId }

    fun allow() = shadowOf(context).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, POST_NOTIFICATIONS)

    /** Starts the service Android was asked to start. */
    fun runService(): ServiceController<SharingService> =
        Robolectric.buildService(SharingService::class.java, shadowOf(context).nextStartedService).create().startCommand(0, 1)

    fun fix(lat: Double, lon: Double, time: Long) {
        val manager = context.getSystemService(LocationManager::class.java)
        shadowOf(manager).simulateLocation(Location(GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; accuracy = 8f; this.time = time
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The style on the map shown now, once it holds [source]. */
    fun styleWith(source: String): Style {
        var style: Style? = null
        until {
            onActivity { a -> mapView(a.window.decorView)?.getMapAsync { style = it.style } }
            style?.getSource(source) != null
        }
        return style!!
    }

    private fun mapView(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::mapView)
}
