/*
 * Exercises the foreground location-sharing service. Permission is granted through allow, and
 * sharing is switched on from the home screen or with SharingService.switch. The service is then
 * started with runService and fed simulated fixes, whose coordinates are looked for in what a
 * paired phone sees. The tests also cover refusal when permission is denied or sharing is paused,
 * where the notification's tap leads, and sharing when Play location is chosen but absent.
 */
package com.peltanex.app

import android.content.pm.PackageManager.PERMISSION_DENIED
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import java.time.Instant
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SharingServiceTest : LaunchedAppTest() {
    @Test
    fun shareMyLocation() {
        val me = account()
        val ann = otherPhone("ann")
        pair(me, ann, "Ann")
        // keepTimeline(true) lets this fix be recorded, which the timeline day check after
        // stopping relies on.
        runBlocking { me.shareWith(ann.status().userId, false, null); me.keepTimeline(true) }
        allow()
        launch()
        see("shared-count")
        // No use-play control is expected in this setup.
        compose.onAllNodes(hasTestTag("use-play")).assertCountEquals(0)
        tap("share-location")
        see(hasText("On: the people you chose see what you allowed them."))
        val service = runService()
        val now = System.currentTimeMillis()
        fix(52.52, 13.405, now)
        // Waits until Ann sees exactly the simulated coordinates.
        until { seenBy(ann, me).any { it.position?.latitude == 52.52 && it.position?.longitude == 13.405 } }

        tap("share-location")
        // Switching off is checked through the stop request sent for SharingService.
        assertEquals(SharingService::class.java.name, shadowOf(context).nextStoppedService.component!!.className)
        tap("timeline")
        // Day tags use the UTC date of the fix, so the tag is built the same way here.
        see("timeline-day-" + Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC).toLocalDate())

        // The notification's content intent is taken before the service is destroyed, then
        // launched to check that it opens on the privacy controls, where stop-all is shown.
        val tapped = shadowOf(shadowOf(service.get()).lastForegroundNotification.contentIntent).savedIntent
        service.destroy()
        launch(tapped)
        see("stop-all")
    }

    @Test
    fun switchingOnIsRefusedWithoutPermissionOrWhilePaused() {
        val me = account()
        launch()
        tap("share-location")
        onActivity { activity ->
            val asked = shadowOf(activity).lastRequestedPermission
            // Denies every permission asked, whatever the list holds.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PERMISSION_DENIED })
        }
        shows("problem", "Peltanex needs the location permission to share where you are.")
        // Pauses all sharing before permission is granted, so the second refusal is the paused
        // one.
        runBlocking { me.stopAllSharing() }
        allow()
        launch()
        see("home-paused")
        tap("share-location")
        shows("problem", "All sharing is paused. Resume it on the Privacy screen first.")
        // Neither refusal starts the service.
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
        // With Play chosen but not present under Robolectric, the test expects the fix below to
        // reach Ann through Android's own location service.
        SharingService.setUsePlay(context, true)
        SharingService.switch(context, true)
        val service = runService()
        fix(48.85, 2.35, System.currentTimeMillis())
        until { seenBy(ann, me).any { it.position?.latitude == 48.85 } }
        service.destroy()
    }
}
