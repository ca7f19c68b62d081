/*
 * Checks Home's list of the people who share with this phone, while Ann and Bob act through the
 * core API. The app shows only what it has fetched, so a change made by others appears after
 * tapping check, or after a relaunch that follows me.fetch().
 */
package com.peltanex.app

import kotlinx.coroutines.runBlocking
import org.junit.Test

class IncomingTest : LaunchedAppTest() {
    @Test
    fun whoSharesWithYou() {
        val me = account()
        val ann = annSharingWith(me)
        launch()
        shows("shared-count", "Nobody shares with you yet.")
        tap("check")
        shows("shared-count", "1 people share with you.")
        shows("incoming-${id8(ann)}", "Where they are: live, just now")
    }

    /** An area reads as an area, a place as being there or not, and people are counted once. */
    @Test
    fun areasAndPlacesOnHome() {
        val me = account()
        val ann = otherPhone("ann")
        val bob = otherPhone("bob")
        pair(me, ann, "Ann")
        pair(me, bob, "Bob")
        val now = System.currentTimeMillis()
        runBlocking {
            // The second argument is true here where annSharingWith passes false, and Home shows
            // it as Their area.
            ann.shareWith(me.status().userId, true, null)
            ann.publish(52.52, 13.405, 10u, now, "Ann")
            val office = bob.addPlace("Office", 48.85, 2.35, 150u)
            val home = bob.addPlace("Home", 48.0, 2.0, 150u)
            bob.sharePlacesWith(me.status().userId, listOf(office.placeId, home.placeId), null)
            bob.publish(48.85, 2.35, 10u, now, "Bob")
            me.fetch()
        }
        launch()
        shows("shared-count", "2 people share with you.")
        shows("incoming-${id8(ann)}", "Their area: live, just now")
        shows("incoming-${id8(bob)}", "At Office: live, just now")
        // A fix a minute later, far from both of Bob's places, makes Office read as left once
        // checked.
        runBlocking { bob.publish(47.0, 1.0, 10u, now + 60_000, "Bob") }
        tap("check")
        shows("incoming-${id8(bob)}", "Not at Office")
    }
}
