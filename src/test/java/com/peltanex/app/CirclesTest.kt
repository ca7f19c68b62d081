/*
 * Drives the circles screens from start to finish while other phones act through the core API, and
 * checks what each of them is actually sent rather than only what the screen shows. The single
 * test runs in order: create a circle and share precisely, invite Bea and approve her, let Cai
 * join without this phone's screens, switch to an area, remove Bea, stop sharing, then leave a
 * circle that Dan runs. Each later step depends on the circle and the sharing that the earlier
 * steps left.
 */
package com.peltanex.app

import com.peltanex.core.PeltanexDevice
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CirclesTest : LaunchedAppTest() {
    /** What [other] gets of this phone once it has published where it is. */
    private fun seenBy(other: PeltanexDevice) = runBlocking {
        me.publish(52.3712, 4.8934, 5u, System.currentTimeMillis(), "Ann")
        other.fetch()
    }

    private fun shares() = runBlocking { me.circleShares() }

    @Test
    fun makeInviteLetInTakeOutShareAndLeave() {
        signIn("Ann")
        openPeople()
        tap("circles")
        type("circle-name", "Family")
        tap("create-circle")
        shows("member-${id8(me)}", "You (looks after it)")
        val family = runBlocking { me.circles() }.single().circleId
        tap("circle-share-precise")
        until { shares().singleOrNull()?.approximate == false }

        tap("invite-into")
        val bea = otherPhone("bea")
        runBlocking { bea.acceptInvite(textOf("invite-link"), "Bea") }
        tap("check-acceptances")
        tap("confirm-acceptance-${id8(bea)}")
        shows("notice", "Bea is in the circle now.")
        shows("waiting-${id8(bea)}", "Bea joined Family and sees nothing of you yet.")
        // Bea is in the circle but not yet approved, so she is sent nothing.
        assertTrue(seenBy(bea).isEmpty())
        tap("approve-${id8(bea)}")
        gone("waiting-${id8(bea)}")
        assertEquals(52.3712, seenBy(bea).single().position!!.latitude, 0.0)

        val cai = otherPhone("cai")
        // Cai joins without this phone's screens, so the first switch to an area is refused as
        // stale and the precise share stays until the second tap.
        join(me, family, cai)
        tap("circle-share-approximate")
        shows("problem", "The circle changed while you were choosing.")
        see("member-${id8(cai)}")
        assertEquals(false, shares().single().approximate)
        tap("circle-share-approximate")
        until { shares().singleOrNull()?.approximate == true }
        assertTrue(seenBy(cai).single().position!!.approximate)

        tap("remove-member-${id8(bea)}")
        gone("member-${id8(bea)}")
        // Removing Bea cuts her off at once, even though the circle's share is still set.
        assertTrue(seenBy(bea).isEmpty())
        tap("circle-share-nothing")
        until { shares().isEmpty() }
        assertTrue(seenBy(cai).isEmpty())

        val dan = otherPhone("dan")
        val club = runBlocking { dan.createCircle("Club") }.circleId
        join(dan, club, me)
        tapText("Back to circles")
        tap("open-circle-${club.take(8)}")
        tap("leave-circle")
        tap("confirm-leave")
        shows("notice", "You left.")
        gone("circle-${club.take(8)}")
        assertTrue(runBlocking { dan.circles() }.single().members.none { it.userId == me.status().userId })
    }
}
