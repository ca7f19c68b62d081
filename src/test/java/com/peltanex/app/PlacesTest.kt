/*
 * Drives the places screen end to end under Robolectric. Simulated GPS fixes come in through the
 * shadowed LocationManager, and permissions are granted on the shadow application or answered
 * through the shadowed activity. After each step, me.places() reads the stored list back to check
 * what the screen did. The first test expects adding a place to need fine location, and checks
 * that a place can be removed. The second expects a fix coarser than the chosen radius, or one
 * that is too old, to be refused, and a place shared with someone to stay.
 */
package com.peltanex.app

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.peltanex.core.PlaceState
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PlacesTest : LaunchedAppTest() {
    /**
     * The simulated fixes and the request checks use shadowOf on this one instance.
     */
    private val locations = context.getSystemService(LocationManager::class.java)!!

    /**
     * Reads the saved places straight from the account, blocking the test thread, so assertions
     * check what was stored rather than what the screen shows.
     */
    private fun places() = runBlocking { me.places() }

    /** A GPS fix at 52.371, 4.893 that Android knows of, [ageMs] old. */
    private fun fix(accuracy: Float, ageMs: Long = 0) = shadowOf(locations).simulateLocation(
        Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.371
            longitude = 4.893
            this.accuracy = accuracy
            time = System.currentTimeMillis() - ageMs
            // Both clocks are set back by ageMs, so the fix looks equally old by wall time and by
            // elapsed realtime. For example, ageMs 180_000 moves elapsedRealtimeNanos
            // 180_000_000_000 earlier.
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() - ageMs * 1_000_000
        })

    private fun openPlaces(vararg granted: String) {
        signIn("Ann")
        // Permissions are granted after sign-in and before the places screen opens, so the screen
        // starts with exactly these.
        shadowOf(context).grantPermissions(*granted)
        openPeople()
        tap("places")
    }

    @Test
    fun addThePlaceWhereYouAreThenRemoveIt() {
        openPlaces(ACCESS_COARSE_LOCATION)
        fix(20f)
        type("place-name", "Home")
        tap("add-place")
        // Answers the request the app made on add-place by granting coarse and denying everything
        // else, fine included.
        onActivity { a ->
            val asked = shadowOf(a).lastRequestedPermission
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                asked.requestedPermissions.map { if (it == ACCESS_COARSE_LOCATION) PERMISSION_GRANTED else PERMISSION_DENIED }.toIntArray())
        }
        shows("problem", "To save a place, Peltanex needs your precise location")
        // With only coarse location granted, nothing is saved.
        assertTrue(places().isEmpty())

        // Fine is granted on the shadow application, so the second tap goes ahead without the test
        // answering a request.
        shadowOf(context).grantPermissions(ACCESS_FINE_LOCATION)
        tap("add-place")
        // Waits for the saved place rather than asserting at once after the tap.
        until { places().isNotEmpty() }
        val place = places().single()
        // 150 is the radius a new place is expected to get when none is picked on the screen.
        assertEquals("Home" to 150u, place.name to place.radiusM)
        // Screen tags carry the first 8 characters of the place id.
        val p = place.placeId.take(8)
        shows("place-$p", "Home")
        tap("remove-place-$p")
        gone("place-$p")
        assertTrue(places().isEmpty())
    }

    @Test
    fun aPlaceTakesAFreshFixAsPreciseAsItAndStaysWhileShared() {
        openPlaces(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // A 200 m accuracy is coarser than the default 150 m radius, so the add is refused, while
        // the 500 m choice accepts the same fix.
        fix(200f)
        type("place-name", "Park")
        tap("add-place")
        shows("problem", "Your position is not known precisely enough")
        tapText("Large (500 m)")
        tap("add-place")
        until { places().isNotEmpty() }
        gone("problem")
        val park = places().single()
        assertEquals(500u, park.radiusM)

        val bea = otherPhone("bea")
        pair(me, bea, "Bea", aName = "Ann")
        // Ann publishes a point 0.001° north and east of the park's centre, about 130 m away and
        // so within 500 m, and Bea's fetch is expected to report her there.
        val seen = runBlocking {
            me.sharePlacesWith(bea.status().userId, listOf(park.placeId), null)
            me.publish(52.372, 4.894, 5u, System.currentTimeMillis(), "Ann")
            bea.fetch().single().place!!
        }
        assertEquals("Park" to PlaceState.THERE, seen.name to seen.state)
        // Removing a place that is shared is refused, and the place stays.
        tap("remove-place-${park.placeId.take(8)}")
        shows("problem", "This place is shared with someone")
        assertEquals(1, places().size)

        // This fix is precise enough but 3 minutes old.
        fix(20f, ageMs = 180_000)
        type("place-name", "Shop")
        tap("add-place")
        // The app is expected to ask the GPS provider for new updates instead of using the old
        // fix.
        until { shadowOf(locations).getLegacyLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }
        // Lets 31 seconds pass on the main looper with no new fix, after which the test expects
        // the same refusal and no new place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        shows("problem", "Your position is not known precisely enough")
        assertEquals(1, places().size)
    }
}
