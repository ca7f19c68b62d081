package com.peltanex.app

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import com.peltanex.core.PeltanexDevice
import java.time.Instant
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** The app started on an account made beforehand, and the steps the sharing tests share. */
@OptIn(ExperimentalTestApi::class)
abstract class SharingUiTest : JobTest() {
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()
    var scenario: ActivityScenario<MainActivity>? = null

    fun start(intent: Intent? = null) {
        scenario?.close()
        scenario = if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch(intent)
    }

    @After
    fun close() { scenario?.close() }

    fun see(tag: String) = compose.waitUntilExactlyOneExists(hasTestTag(tag), 10_000)
    fun gone(tag: String) = compose.waitUntilDoesNotExist(hasTestTag(tag), 10_000)
    fun shows(tag: String, text: String) = compose.waitUntilExactlyOneExists(hasTestTag(tag) and hasText(text, true), 10_000)
    fun seeText(text: String) = compose.waitUntilExactlyOneExists(hasText(text), 10_000)
    fun until(condition: () -> Boolean) = compose.waitUntil(10_000, condition)
    fun tap(tag: String) = click(hasTestTag(tag) and isEnabled())
    fun tapText(text: String) = click(hasText(text) and isEnabled())

    private fun click(matcher: SemanticsMatcher) {
        compose.waitUntilExactlyOneExists(matcher, 10_000)
        compose.onNode(matcher).apply { runCatching { performScrollTo() } }.performClick()
    }

    /** Makes [a] and [b] confirmed contacts of each other, as the invite and join screens do. */
    fun pair(a: PeltanexDevice, b: PeltanexDevice, bName: String) = runBlocking {
        val invite = a.createInvite("", 24u)
        val code = b.acceptInvite(invite.link, bName).code!!
        a.confirmInvite(invite.inviteId, b.status().userId, code)
        b.confirmContact(a.status().userId, code)
    }

    /** The style on the map shown now, once it holds [source]. */
    fun styleWith(source: String): Style {
        var style: Style? = null
        until {
            scenario!!.onActivity { a -> mapView(a.window.decorView)?.getMapAsync { style = it.style } }
            style?.getSource(source) != null
        }
        return style!!
    }

    private fun mapView(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::mapView)

    fun id8(d: PeltanexDevice) = d.status().userId.take(8)

    /** What [d] is sent by [from] now. */
    fun seenBy(d: PeltanexDevice, from: PeltanexDevice) =
        runBlocking { d.fetch() }.filter { it.userId == from.status().userId }
}

class SharingServiceTest : SharingUiTest() {
    private fun allow() = shadowOf(context).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, POST_NOTIFICATIONS)

    /** Starts the service Android was asked to start. */
    private fun runService(): ServiceController<SharingService> =
        Robolectric.buildService(SharingService::class.java, shadowOf(context).nextStartedService).create().startCommand(0, 1)

    private fun fix(lat: Double, lon: Double, time: Long) {
        val manager = context.getSystemService(LocationManager::class.java)
        shadowOf(manager).simulateLocation(Location(GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; accuracy = 8f; this.time = time
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun shareMyLocation() {
        val me = account()
        val ann = otherPhone("ann")
        pair(me, ann, "Ann")
        runBlocking { me.shareWith(ann.status().userId, false, null); me.keepTimeline(true) }
        allow()
        start()
        see("shared-count")
        compose.onAllNodes(hasTestTag("use-play")).assertCountEquals(0)
        tap("share-location")
        seeText("On: the people you chose see what you allowed them.")
        val service = runService()
        val now = System.currentTimeMillis()
        fix(52.52, 13.405, now)
        until { seenBy(ann, me).any { it.position?.latitude == 52.52 && it.position?.longitude == 13.405 } }

        tap("share-location")
        assertEquals(SharingService::class.java.name, shadowOf(context).nextStoppedService.component!!.className)
        tap("timeline")
        see("timeline-day-" + Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC).toLocalDate())

        val tapped = shadowOf(shadowOf(service.get()).lastForegroundNotification.contentIntent).savedIntent
        service.destroy()
        start(tapped)
        see("stop-all")
    }

    @Test
    fun switchingOnIsRefusedWithoutPermissionOrWhilePaused() {
        val me = account()
        start()
        tap("share-location")
        scenario!!.onActivity { activity ->
            val asked = shadowOf(activity).lastRequestedPermission
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PERMISSION_DENIED })
        }
        shows("problem", "Peltanex needs the location permission to share where you are.")
        runBlocking { me.stopAllSharing() }
        allow()
        start()
        see("home-paused")
        tap("share-location")
        shows("problem", "All sharing is paused. Resume it on the Privacy screen first.")
        assertEquals(null, shadowOf(context).nextStartedService)
    }

    /** A phone that chose Google Play's location service, where Play is gone, still shares. */
    @Test
    fun playChosenButAbsentFallsBackToAndroidsLocation() {
        val me = account()
        val ann = otherPhone("ann")
        pair(me, ann, "Ann")
        runBlocking { me.shareWith(ann.status().userId, false, null) }
        allow()
        SharingService.setUsePlay(context, true)
        SharingService.switch(context, true)
        val service = runService()
        fix(48.85, 2.35, System.currentTimeMillis())
        until { seenBy(ann, me).any { it.position?.latitude == 48.85 } }
        service.destroy()
    }
}
