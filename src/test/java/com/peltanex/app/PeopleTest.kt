package com.peltanex.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.peltanex.core.PeltanexDevice
import com.peltanex.core.PlaceState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

/** This phone's account made before the app starts, and the steps the people, places and circles tests share. */
abstract class SignedInTest : JobTest() {
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null
    val me: PeltanexDevice get() = Account.device!!

    /** Makes this phone's account under [name]; the app is started later with [open]. */
    fun signIn(name: String) {
        account()
        runBlocking { Account.setMyName(context, name) }
    }

    /**
     * Starts the app, which opens on Home, and goes to People. The view-model factory keeps the
     * first Application it saw in a static, which under Robolectric is an earlier test's: dropped
     * here so the Model gets this test's.
     */
    fun open() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        tap("people")
        see("my-name")
    }

    @After
    fun close() { scenario?.close() }

    fun activity(block: (MainActivity) -> Unit) { scenario!!.onActivity(block) }

    /** Waits, letting the app's main thread run, until [condition] holds. */
    fun until(condition: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); condition() }
    private fun count(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().size
    fun see(matcher: SemanticsMatcher) = until { count(matcher) == 1 }
    fun see(tag: String) = see(hasTestTag(tag))
    fun gone(tag: String) = until { count(hasTestTag(tag)) == 0 }
    fun tap(tag: String) = click(hasTestTag(tag) and isEnabled())
    fun tapText(text: String) = click(hasText(text) and isEnabled())

    private fun click(matcher: SemanticsMatcher) {
        see(matcher)
        compose.onNode(matcher).performScrollTo().performClick()
    }

    fun type(tag: String, text: String) {
        see(tag)
        compose.onNodeWithTag(tag).performTextReplacement(text)
    }

    fun textOf(tag: String): String {
        see(tag)
        return compose.onNodeWithTag(tag).fetchSemanticsNode().config[SemanticsProperties.Text].joinToString("")
    }

    /** Waits until [tag] shows [text]. */
    fun shows(tag: String, text: String, whole: Boolean = false) = see(hasTestTag(tag) and hasText(text, substring = !whole))

    /** Makes [a] and [b] confirmed contacts of each other, as the invite and join screens do. */
    fun pair(a: PeltanexDevice, aName: String, b: PeltanexDevice, bName: String) = runBlocking {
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
}

class PeopleTest : SignedInTest() {
    @Test
    fun nameInviteAndJoin() {
        signIn("")
        open()
        see("invite")
        compose.onNodeWithTag("invite").assertIsNotEnabled()
        type("my-name", "  Ann  ")
        tap("keep-name")
        tap("people-back")
        tap("people")
        shows("my-name", "Ann", whole = true)

        tap("invite")
        val link = textOf("invite-link")
        val bea = otherPhone("bea")
        val code = runBlocking { bea.acceptInvite(link, "Bea") }.code
        tap("check-acceptances")
        assertEquals(code, textOf("acceptance-code-${id8(bea)}"))
        tap("confirm-acceptance-${id8(bea)}")
        shows("notice", "Bea is now a contact.")
        shows("contact-${id8(bea)}", "Bea")

        val cai = otherPhone("cai")
        val invite = runBlocking { cai.createInvite("Cai", 24u) }
        tap("have-link")
        type("join-link", invite.link)
        tap("preview-link")
        shows("preview-from", "From Cai")
        tap("accept-link")
        val answer = textOf("answer-code")
        val told = runBlocking { cai.acceptances(invite.inviteId) }.single { it.name == "Ann" }.code
        assertEquals(told, answer)
        type("inviter-code", told.dropLast(1) + (told.last() - '0' + 1) % 10)
        tap("check-inviter")
        shows("problem", "That code does not match.")
        see("answer-code")
        type("inviter-code", told)
        tap("check-inviter")
        shows("notice", "The code matches. Tell Cai so")
        shows("contact-${id8(cai)}", "Cai")
        assertTrue(runBlocking { me.contacts() }.single { it.name == "Cai" }.verified)
    }

    @Test
    fun shareWithAContact() {
        signIn("Ann")
        val bea = otherPhone("bea")
        pair(me, "Ann", bea, "Bea")
        val place = runBlocking { me.addPlace("Home", 52.371, 4.893, 150u) }
        open()
        val b = id8(bea)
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
        assertNotEquals(52.3712, area.latitude, 0.0001)

        tap("share-$b-places")
        tap("share-$b-place-${place.placeId.take(8)}")
        tap("share-places-$b")
        until { sharing()?.placesOnly == true }
        val atHome = seen().single()
        assertNull(atHome.position)
        assertEquals("Home", atHome.place!!.name)
        assertEquals(PlaceState.THERE, atHome.place!!.state)
        tap("people-back")
        tap("people")
        see("share-$b-places")
        compose.onNodeWithTag("share-$b-places").assertIsSelected()
        compose.onNodeWithText("Share only these places").assertExists()

        tap("share-$b-nothing")
        until { sharing() == null }
        assertTrue(seen().isEmpty())
    }
}
