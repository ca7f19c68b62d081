/*
 * Works the People screen as Ann: naming herself, inviting Bea, joining Cai by his link, then
 * choosing how much Bea is sent. The other phones answer or make invites through the core API.
 * Each sharing choice is checked by what Bea actually fetches after Ann publishes. Order within
 * each test matters, because each step depends on what the one before it left.
 */
package com.peltanex.app

import android.content.Intent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import com.peltanex.core.PlaceState
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PeopleTest : LaunchedAppTest() {
    @Test
    fun nameInviteAndJoin() {
        signIn("")
        openPeople()
        see("invite")
        // Invite stays disabled until a name is kept, because signIn gave an empty one.
        compose.onNodeWithTag("invite").assertIsNotEnabled()
        type("my-name", "  Ann  ")
        tap("keep-name")
        tap("people-back")
        tap("people")
        // whole = true checks that the spaces were trimmed, not just that Ann appears somewhere in
        // the text.
        shows("my-name", "Ann", whole = true)

        tap("invite")
        val link = textOf("invite-link")
        // The screen's invite is expected to last a day, so its expiry is tomorrow's date in the
        // default medium date format.
        val tomorrow = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(System.currentTimeMillis() + 86_400_000))
        shows("invite-expires", "Valid until $tomorrow")
        tap("send-link")
        val sent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, sent.action)
        assertEquals(link, sent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
        val bea = otherPhone("bea")
        val code = runBlocking { bea.acceptInvite(link, "Bea") }.code
        tap("check-acceptances")
        shows("acceptance-${id8(bea)}", "Bea")
        assertEquals(code, textOf("acceptance-code-${id8(bea)}"))
        tap("confirm-acceptance-${id8(bea)}")
        shows("notice", "Bea is now a contact.")
        shows("contact-${id8(bea)}", "Bea")

        val cai = otherPhone("cai")
        val invite = runBlocking { cai.createInvite("Cai", 24u) }
        val club = runBlocking { cai.createCircleInvite(cai.createCircle("Club").circleId, "Cai", 24u) }
        tap("have-link")
        type("join-link", club.link)
        tap("preview-link")
        // A circle link previews as the circle. Backing out here leaves Cai's own invite for the
        // next step.
        shows("preview-circle", "To join Club, 1 members")
        tap("join-back")
        see("my-name")
        tap("have-link")
        type("join-link", invite.link)
        tap("preview-link")
        shows("preview-from", "From Cai")
        tap("accept-link")
        val answer = textOf("answer-code")
        val told = runBlocking { cai.acceptances(invite.inviteId) }.single { it.name == "Ann" }.code
        assertEquals(told, answer)
        // Adds one to the last digit, wrapping 9 to 0, so the code is wrong in one place: 4817
        // becomes 4818, and 4819 becomes 4810.
        type("inviter-code", told.dropLast(1) + (told.last() - '0' + 1) % 10)
        tap("check-inviter")
        shows("problem", "That code does not match.")
        see("answer-code")
        type("inviter-code", told)
        tap("check-inviter")
        shows("notice", "The code matches. Tell Cai so")
        shows("contact-${id8(cai)}", "Cai")
        assertTrue(runBlocking { me.contacts() }.single { it.name == "Cai" }.verified)
        tap("invite")
        tap("invite-back")
        see("my-name")
    }

    @Test
    fun shareWithAContact() {
        signIn("Ann")
        val bea = otherPhone("bea")
        pair(me, bea, "Bea", aName = "Ann")
        val place = runBlocking { me.addPlace("Home", 52.371, 4.893, 150u) }
        openPeople()
        val b = id8(bea)
        // sharingWith is read through the core, so each wait ends only when the tapped choice has
        // reached it, not merely the screen.
        fun sharing() = runBlocking { me.sharingWith() }.singleOrNull()
        fun seen() = runBlocking {
            me.publish(52.3712, 4.8934, 5u, System.currentTimeMillis(), "Ann")
            bea.fetch()
        }

        tap("share-$b-precise")
        until { sharing()?.approximate == false }
        val precise = seen().single().position!!
        assertEquals(52.3712, precise.latitude, 0.0)
        assertFalse(precise.approximate)

        tap("share-$b-approximate")
        until { sharing()?.approximate == true }
        val area = seen().single().position!!
        assertTrue(area.approximate)
        // The area must differ from the precise latitude by more than 0.0001 degrees.
        assertNotEquals(52.3712, area.latitude, 0.0001)

        tap("share-$b-places")
        tap("share-$b-place-${place.placeId.take(8)}")
        tap("share-places-$b")
        // Only Home is chosen and Ann publishes right next to it, so Bea gets the place as there
        // and no position.
        until { sharing()?.placesOnly == true }
        val atHome = seen().single()
        assertNull(atHome.position)
        assertEquals("Home", atHome.place!!.name)
        assertEquals(PlaceState.THERE, atHome.place!!.state)
        tap("people-back")
        tap("people")
        // After leaving People and coming back, the places choice is still selected, so it is read
        // back from the core and not just held on screen.
        see("share-$b-places")
        compose.onNodeWithTag("share-$b-places").assertIsSelected()
        compose.onNodeWithText("Share only these places").assertExists()

        tap("share-$b-nothing")
        until { sharing() == null }
        assertTrue(seen().isEmpty())
    }
}
