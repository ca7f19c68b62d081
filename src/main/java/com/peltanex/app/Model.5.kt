package com.peltanex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.peltanex.core.Contact

class Model(application: Application) : AndroidViewModel(application) {

    fun startInvite(circleId: String) = work {
        val device = checkNotNull(Account.open(context))
        inviteCircle = circleId
        invite = Account.lib { device.createInvite(circleId, code) }
        // A new invite drops earlier acceptances so they cannot be confirmed against it.
        acceptances = emptyList()
        step = Step.INVITE
    }

    fun checkAcceptances() = work {
        val device = checkNotNull(Account.open(context))
        val id = invite?.inviteId ?: return@work
        acceptances = Account.lib { device.acceptances(id) }
    }

    fun confirmAcceptance(userId: String) =
        work("That did not work. Make a new invite and try again.") {
            val device = checkNotNull(Account.open(context))
            val id = invite?.inviteId ?: return@work
            // The code sent to confirmAcceptance comes from the fetched acceptances, so nothing
            // happens until checkAcceptances has listed this user with a code.
            val found = acceptances.find { it.userId == userId } ?: return@work
            val code = found.code ?: return@work
            val made: Contact = Account.lib { device.confirmAcceptance(id, userId, code) }
            // Invite state is cleared only after the confirmation returns, so a failed
            // confirmation keeps it.
            invite = null
            acceptances = emptyList()
            refreshPeople()
            // An invite started from a circle opens that circle once it is accepted.
            val inWhichCircle = inviteCircle
            // Cleared before branching so a later invite made without a circle does not open this
            // one.
            inviteCircle = null
            if (inWhichCircle == null) {
                notice = "${made.name} is now a contact. Choose what they see."
                step = Step.PEOPLE
            } else {
                loadCircles(device)
                openCircleId = inWhichCircle
                notice = "${made.name} is in the circle now."
                step = Step.CIRCLE
            }
        }

    fun join() {
        preview = null
        inviter = null
        link = ""
        problem = null
        step = Step.JOIN
    }

    fun previewLink() =
        work("That is not a working invite link. Ask for a new one.") {
            val device = checkNotNull(Account.open(context))
            preview = Account.lib { device.previewInvite(link) }
        }

    fun acceptLink() =
        work("That invite cannot be answered any more. Ask for a new one.") {
            val device = checkNotNull(Account.open(context))
            inviter = Account.lib { device.acceptInvite(link) }
            // The link is cleared only once acceptInvite has returned.
            link = ""
        }

    fun confirmInviter(typed: String) =
        work(
            "That code does not match. Ask them to read it again. " +
                "If it still does not match, the link may not be theirs.",
        ) {
            val device = checkNotNull(Account.open(context))
            val who = inviter ?: return@work
            val made: Contact = Account.lib { device.confirmInviter(who, typed) }
            // On a mismatch the inviter is kept, so the code can be typed again.
            preview = null
            inviter = null
            refreshPeople()
            notice = "The code matches. Tell ${made.name} so, then choose what they see."
            step = Step.PEOPLE
        }

}
