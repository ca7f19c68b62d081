/*
 * Walks a trip circle through its steps from the circles screen and checks the state label after
 * each. Trips made in code start "being set up", while opening a trip invites people; after that a
 * trip is started, ended, put away or called off. The second test enrols this phone as a further
 * device of another account and expects the organiser controls to be hidden. The third covers the
 * "people added later" switch and the notification sent when sharing reaches a new member.
 */
package com.peltanex.app

import android.app.NotificationManager
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import com.peltanex.core.TripStep
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TripsTest : LaunchedAppTest() {
    /**
     * Seconds since the epoch, as createTrip is given it; each trip below spans 86_400 s, one day.
     */
    private val now = System.currentTimeMillis() / 1000

    @Test
    fun planOpenStartEndCallOffPutAway() {
        signIn("Ann")
        // Made from code, this trip is expected to show "being set up", while the one made on
        // screen shows "inviting people".
        val hike = runBlocking { me.createTrip("Hike", now.toULong(), (now + 86_400).toULong()) }.circleId.take(8)
        openPeople()
        tap("circles")
        type("trip-name", "Coast")
        // Picks the first start choice offered on screen.
        tap("trip-starts-0")
        tap("create-trip")
        shows("trip-state", "inviting people")
        val coast = runBlocking { me.circles() }.single { it.name == "Coast" }.circleId
        tap("trip-start")
        shows("trip-state", "under way")
        // Ends the trip behind the screen, so the next tap on trip-end is out of step; the screen
        // reports a problem and then shows the trip as over.
        runBlocking { me.tripStep(coast, TripStep.END) }
        tap("trip-end")
        shows("problem", "That step does not fit where the trip is now.")
        shows("trip-state", "over")
        tapText("Put it away")
        shows("trip-state", "put away")
        tapText("Back to circles")
        // A trip that is put away leaves the circles list.
        gone("circle-${coast.take(8)}")

        tap("open-circle-$hike")
        shows("trip-state", "being set up")
        tap("trip-open")
        shows("trip-state", "inviting people")
        tap("trip-cancel")
        shows("trip-state", "called off")
    }

    @Test
    fun organiserControlsOnlyOnTheMainPhone() {
        val main = otherPhone("main")
        runBlocking {
            // This phone enrols as a further device of main's account: the request is made here,
            // answered on main, and finished here.
            val asked = Account.enrolRequest(context)
            val answer = main.addDevice(asked.text, asked.code)
            Account.enrolFinish(context, answer.text, answer.code, null)
            Account.setMyName(context, "Ann")
        }
        val bea = otherPhone("bea")
        val trip = runBlocking {
            // Main moves the trip to inviting so that Bea can join it.
            main.createTrip("Coast", now.toULong(), (now + 86_400).toULong()).circleId.also { main.tripStep(it, TripStep.INVITE) }
        }
        join(main, trip, bea)
        openPeople()
        tap("circles")
        tap("open-circle-${trip.take(8)}")
        see("invite-into")
        see("member-${id8(bea)}")
        // This phone sees the members and the invite control, but none of the start, cancel or
        // remove-member controls.
        for (control in listOf("trip-start", "trip-cancel", "remove-member-${id8(bea)}")) gone(control)
    }

    /**
     * The "people added later" box on a trip under way: the wish is held only until a sharing
     * choice passes it on, then the box follows the share; a member reached that way is told of.
     */
    @Test
    fun shareWithPeopleAddedLater() {
        signIn("Ann")
        val trip = runBlocking {
            me.createTrip("Coast", now.toULong(), (now + 86_400).toULong()).circleId
                .also { me.tripStep(it, TripStep.INVITE); me.tripStep(it, TripStep.START) }
        }
        // Null while there is no circle share yet; otherwise it is the share's
        // everyone-added-later flag.
        val later = { runBlocking { me.circleShares() }.singleOrNull()?.everyoneAddedLater }
        openPeople()
        tap("circles")
        tap("open-circle-${trip.take(8)}")
        tap("trip-later")
        // Choosing approximate sharing is what passes the held wish on; from then on the box
        // follows the share.
        tap("circle-share-approximate")
        until { later() == true }
        tap("trip-later")
        until { later() == false }
        see(hasTestTag("trip-later") and isOff())
        // Switching to precise keeps everyone-added-later off, as asserted after the wait.
        tap("circle-share-precise")
        until { runBlocking { me.circleShares() }.single().approximate == false }
        assertEquals(false, later())

        tap("trip-later")
        see(hasTestTag("trip-later") and isOn())
        until { later() == true }
        // Bea joins after the box is on, so she is reached through it, and the notification below
        // is expected to announce her.
        join(me, trip, otherPhone("bea"))
        allow()
        SharingService.switch(context, true)
        val service = runService()
        fix(52.52, 13.405, System.currentTimeMillis())
        val notes = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Matches by title; singleOrNull gives null while there are none, or more than one, such
        // notifications.
        val told = { notes.allNotifications.singleOrNull { shadowOf(it).contentTitle == "Now also sharing with Member" } }
        until { told() != null }
        // Tapping the notification is expected to open the privacy screen.
        assertEquals(MainActivity.OPEN_PRIVACY,
            shadowOf(told()!!.contentIntent).savedIntent.getStringExtra(MainActivity.OPEN))
        service.destroy()
    }
}
