/*
 * Checks the privacy screen's audience list against what paired phones can actually fetch. seenBy
 * counts what another phone sees of this account, so each tap is checked both on screen and on the
 * other phone. The first test walks through stopping one person, stopping all with its held list,
 * and resuming with its confirm step. The second expects someone reached through a circle share to
 * get no stop control of their own.
 */
package com.peltanex.app

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class PrivacyTest : LaunchedAppTest() {
    @Test
    fun whoCanSeeYouAndTakingItBack() {
        val me = account()
        val ann = otherPhone("ann")
        val bob = otherPhone("bob")
        pair(me, ann, "Ann")
        pair(me, bob, "Bob")
        runBlocking {
            // The third argument is false for Ann and true for Bob, matching the screen lines
            // below: Ann sees where you are, Bob sees your area.
            me.shareWith(ann.status().userId, false, null)
            me.shareWith(bob.status().userId, true, null)
        }
        launch()
        tap("privacy")
        shows("audience-${id8(ann)}", "Ann sees where you are")
        shows("audience-${id8(bob)}", "Bob sees your area")

        tap("stop-${id8(ann)}")
        gone("audience-${id8(ann)}")
        // After the stop, Ann's fetch is empty while Bob's still has this account.
        assertEquals(0, seenBy(ann, me).size)
        assertEquals(1, seenBy(bob, me).size)

        // Stop-all empties Bob's view too, but lists him as held rather than removed.
        tap("stop-all")
        see("paused")
        see("held-${id8(bob)}")
        assertEquals(0, seenBy(bob, me).size)

        tap("resume")
        // Declining the confirm leaves sharing paused; only resume-yes brings Bob's view back.
        tap("resume-no")
        gone("resume-yes")
        see("paused")
        tap("resume")
        tap("resume-yes")
        gone("paused")
        see("audience-${id8(bob)}")
        assertEquals(1, seenBy(bob, me).size)
        tap("change-people")
        shows("contact-${id8(bob)}", "Bob")
    }

    /** Someone who sees you through a circle is stopped with the circle's sharing, not alone. */
    @Test
    fun circleAudienceHasNoStopOfItsOwn() {
        val me = account()
        val ann = otherPhone("ann")
        val circle = runBlocking {
            val made = me.createCircle("Family")
            val invite = me.createCircleInvite(made.circleId, "", 24u)
            // The code Ann gets on accepting is what the owner confirms her with on the next line.
            val code = ann.acceptInvite(invite.link, "Ann").code!!
            me.confirmInvite(invite.inviteId, ann.status().userId, code)
            // Shares with the circle at its current seq; false matches the "sees where you are"
            // wording expected below.
            me.circles().single().also { me.shareWithCircle(it.circleId, it.seq.toLong(), false, null) }
        }
        launch()
        tap("privacy")
        shows("audience-${id8(ann)}", "Ann sees where you are, through ")
        see("circle-share-${circle.circleId.take(8)}")
        // Ann sees this account only through the circle, so no stop control of her own is
        // expected.
        gone("stop-${id8(ann)}")
        assertEquals(1, seenBy(ann, me).size)
        tap("privacy-devices")
        shows("device-${me.status().deviceId.take(8)}", "Phone (this one)")
    }
}
