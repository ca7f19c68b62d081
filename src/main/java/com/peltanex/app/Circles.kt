/*
 * Compose screens for the list of circles and trips and for one opened circle; they read all data
 * from a Model and send each action back through a Model method. CirclesScreen shows plain circles
 * and non-archived trips in separate lists, and it keeps local form state for creating trips and
 * circles. CircleScreen finds its circle through model.openCircleId and shows its members,
 * invitations, sharing choices and leaving. Both screens use Waiting to show people waiting to be
 * let in. tripLine builds a one-line trip summary, and TripControls offers the organiser's moves
 * between trip states. Most buttons that call the model are disabled while model.busy is true.
 */
package com.peltanex.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.peltanex.core.Circle
import com.peltanex.core.TripState
import com.peltanex.core.TripStep
import java.text.DateFormat
import java.util.Date

@Composable
internal fun CirclesScreen(model: Model) {
    // Kept across recompositions and cleared once createCircle has been called.
    var circleName by remember { mutableStateOf("") }
    Page {
        Title("Your circles")
        Text(
            "A circle is a group, such as your family. You can share with " +
                "everyone in it at once; someone who joins later sees nothing " +
                "until you agree.",
            style = MaterialTheme.typography.bodyMedium,
        )
        model.notice?.let { Text(it, Modifier.testTag("notice")) }

        // A null circleId shows people waiting in any of the user's circles, not just one.
        Waiting(model, circleId = null)

        // all on an empty list is true, so this message also shows when there are no circles at
        // all, not only when every circle is a trip.
        if (model.circles.all { it.trip }) Text("No circles yet.")
        // Only non-trip circles go here; trips are listed under their own heading below.
        for (c in model.circles.filter { !it.trip }) {
            Card(Modifier.fillMaxWidth()) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            c.name,
                            Modifier.testTag("circle-${c.circleId.take(8)}"),
                            style = MaterialTheme.typography.titleMedium,
                        )
                        // Builds the subtitle from three facts, e.g. one member, admin and not yet
                        // a member gives "1 member, you look after it, waiting to be let in".
                        Text(
                            "${c.members.size} ${if (c.members.size == 1) "member" else "members"}" +
                                (if (c.admin) ", you look after it" else "") +
                                (if (!c.member) ", waiting to be let in" else ""),
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    TextButton(
                        { model.openCircle(c.circleId) },
                        Modifier.testTag("open-circle-${c.circleId.take(8)}"),
                        enabled = !model.busy,
                    ) { Text("Open") }
                }
            }
        }

        Text("Trips", style = MaterialTheme.typography.titleMedium)
        // Only archived trips are hidden; ended and cancelled trips still appear.
        val trips = model.circles.filter { it.trip && it.tripState != TripState.ARCHIVED }
        if (trips.isEmpty()) Text("No trips.", style = MaterialTheme.typography.bodySmall)
        for (c in trips) {
            Card(Modifier.fillMaxWidth()) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            c.name,
                            Modifier.testTag("circle-${c.circleId.take(8)}"),
                            style = MaterialTheme.typography.titleMedium,
                        )
                        Text(tripLine(c), style = MaterialTheme.typography.bodySmall)
                    }
                    TextButton(
                        { model.openCircle(c.circleId) },
                        Modifier.testTag("open-circle-${c.circleId.take(8)}"),
                        enabled = !model.busy,
                    ) { Text("Open") }
                }
            }
        }
        // The trip form's fields live only in this composition and are not in the model.
        var tripName by remember { mutableStateOf("") }
        var tripDays by remember { mutableStateOf(3) }
        // Days until the trip starts; 0 starts it now.
        var startsIn by remember { mutableStateOf(0) }
        OutlinedTextField(
            tripName, { tripName = it.take(40) },
            singleLine = true,
            label = { Text("Trip name") },
            modifier = Modifier.fillMaxWidth().testTag("trip-name"),
        )
        Text("Starts", style = MaterialTheme.typography.bodySmall)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each pair is a start offset in days and its chip label; the offset is passed to
            // createTrip as is.
            for ((days, label) in listOf(0 to "Now", 1 to "In a day", 7 to "In a week")) {
                FilterChip(
                    startsIn == days, { startsIn = days }, label = { Text(label) },
                    modifier = Modifier.testTag("trip-starts-$days"),
                )
            }
        }
        Text("Lasts", style = MaterialTheme.typography.bodySmall)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for ((days, label) in listOf(1 to "1 day", 3 to "3 days", 7 to "1 week")) {
                FilterChip(tripDays == days, { tripDays = days }, label = { Text(label) })
            }
        }
        // Only the name is cleared afterwards, so the chosen length and start carry over to the
        // next trip.
        Button(
            { model.createTrip(tripName, tripDays, startsIn); tripName = "" },
            Modifier.testTag("create-trip"),
            enabled = !model.busy && tripName.isNotBlank(),
        ) { Text("Plan this trip") }
        Text("Make a circle", style = MaterialTheme.typography.titleMedium)
        // Same 40-character limit as the trip name.
        OutlinedTextField(
            circleName, { circleName = it.take(40) },
            singleLine = true,
            label = { Text("Circle name") },
            modifier = Modifier.fillMaxWidth().testTag("circle-name"),
        )
        Button(
            { model.createCircle(circleName); circleName = "" },
            Modifier.testTag("create-circle"),
            enabled = !model.busy && circleName.isNotBlank(),
        ) { Text("Make it") }

        Problem(model)
        // The click handler is the value returned by CirclesScreenShowPeople for this model.
        TextButton(CirclesScreenShowPeople(model), enabled = !model.busy) { Text("Home") }
    }
}

/** Members waiting to be let in, for one circle or, when circleId is null, for all. */
@Composable
fun Waiting(model: Model, circleId: String?) {
    for (w in model.waiting) {
        // When a circle is given, waiting entries for other circles are skipped.
        if (circleId != null && w.circleId != circleId) continue
        // Entries whose circle is not in model.circles are skipped, because the text needs the
        // circle's name.
        val c = model.circles.firstOrNull { it.circleId == w.circleId } ?: continue
        Card(Modifier.fillMaxWidth()) {
            Column(
                Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A blank name is shown as "Someone".
                Text(
                    "${w.name.ifBlank { "Someone" }} joined ${c.name} and sees " +
                        "nothing of you yet.",
                    modifier = Modifier.testTag("waiting-${w.userId.take(8)}"),
                )
                Button(
                    { model.approveWaiting(w.circleId, w.userId) },
                    Modifier.testTag("approve-${w.userId.take(8)}"),
                    enabled = !model.busy,
                ) { Text("Let them in") }
            }
        }
    }
}

@Composable
internal fun CircleScreen(model: Model) {
    // c is null when no circle matches openCircleId, including when openCircleId is null.
    val c = model.circles.firstOrNull { it.circleId == model.openCircleId }
    Page {
        if (c == null) {
            Title("Circle")
            Text("This circle is no longer here.")
            TextButton(CircleScreenShowCircles(model)) { Text("Back") }
            // Ends the page content early, so nothing below runs with a null circle.
            return@Page
        }
        Title(c.name)
        if (c.trip) {
            Text(
                tripLine(c), Modifier.testTag("trip-state"),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // Only an admin whose device status reports primary sees these controls; a null device or
        // status hides them.
        if (c.trip && c.admin && Account.device?.status()?.primary == true) {
            TripControls(model, c)
        }
        // While the circle is not usable, the sharing section below is hidden and only the stop
        // button for an existing share remains.
        if (!c.usable) {
            Text(
                "Two different member lists of this circle were seen: sharing " +
                    "in it has stopped. Make a new circle.",
                color = MaterialTheme.colorScheme.error,
            )
        }
        Text("Members", style = MaterialTheme.typography.titleMedium)
        for (m in c.members) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The user's own entry shows "You" even if it has a name; a null name shows
                // "Someone".
                val who = when {
                    m.me -> "You"
                    else -> m.name ?: "Someone"
                }
                Text(
                    who + if (m.admin) " (looks after it)" else "",
                    Modifier.weight(1f).testTag("member-${m.userId.take(8)}"),
                )
                // Removal follows the same rule as the trip controls: admin, not oneself, and on a
                // primary device.
                if (c.admin && !m.me && Account.device?.status()?.primary == true) {
                    TextButton(
                        { model.removeMember(c.circleId, m.userId) },
                        Modifier.testTag("remove-member-${m.userId.take(8)}"),
                        enabled = !model.busy,
                    ) { Text("Take out") }
                }
            }
        }
        // Only trips can be closed to invites; for a plain circle this is always false.
        val closedToInvites = c.trip && c.tripState !in
            setOf(TripState.INVITING, TripState.SCHEDULED, TripState.ACTIVE)
        if (c.admin && !closedToInvites) {
            // Trips take invitations only while inviting, scheduled or under way.
            OutlinedButton(
                { model.startInvite(c.circleId) },
                Modifier.testTag("invite-into"),
                enabled = !model.busy && model.myName.isNotBlank(),
            ) { Text("Invite someone") }
        }

        // The user's current share for this circle, if there is one; null means nothing is shared.
        val share = model.circleShares.firstOrNull { it.circleId == c.circleId }
        // A circle that became unusable while shared can still have its sharing stopped.
        if (!c.usable && share != null) {
            OutlinedButton(
                { model.shareCircle(c.circleId, c.seq, Share.NOTHING) },
                Modifier.testTag("circle-share-stop-frozen"),
                enabled = !model.busy,
            ) { Text("Stop the pending sharing") }
        }

        // Current time in whole seconds, the unit used for startsAt and endsAt.
        val now = System.currentTimeMillis() / 1000
        // A trip counts as finished outside the three open states or once endsAt has passed; for
        // example endsAt 1000 and now 1200 gives finished. A null endsAt never ends, and a plain
        // circle is never finished.
        val finished = c.trip && (c.tripState !in
            setOf(TripState.INVITING, TripState.SCHEDULED, TripState.ACTIVE) ||
            (c.endsAt ?: ULong.MAX_VALUE) <= now.toULong())
        if (c.member && c.usable && !finished) {
            Text("What the circle sees of you", style = MaterialTheme.typography.titleMedium)
            val coversLaterMembers = share != null && share.everyoneAddedLater
            Text(
                if (c.trip)
                    "Everyone listed above, only while the trip is under way and " +
                        "never after it ends. They never see your location history. " +
                        "Your other circles are not affected."
                else
                    "Everyone listed above, as they are now. Who joins later sees " +
                        "nothing until you agree.",
                style = MaterialTheme.typography.bodySmall,
            )
            // Maps the stored share to the chip that is shown as selected.
            val current = when {
                share == null -> Share.NOTHING
                share.approximate -> Share.APPROXIMATE
                else -> Share.PRECISE
            }
            if (c.trip) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Ticked if the stored share already covers later members or if this circle
                    // was marked as wanted locally.
                    Checkbox(
                        coversLaterMembers || model.laterWanted == c.circleId,
                        {
                            // With nothing shared yet, the wish is only recorded through wantLater
                            // (null when unticked); otherwise the current level is sent again with
                            // the new flag.
                            if (current == Share.NOTHING)
                                model.wantLater(if (it) c.circleId else null)
                            else
                                model.shareCircle(
                                    c.circleId, c.seq, current,
                                    everyoneAddedLater = it,
                                )
                        },
                        Modifier.testTag("trip-later"),
                        enabled = !model.busy,
                    )
                    Text(
                        "Also share with people the trip's organiser adds later, " +
                            "without asking me each time (you are told whenever it happens)",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // Until the trip is under way, or while it was started before its
                // start time, nobody sees the sharing yet.
                val deferred = c.tripState != TripState.ACTIVE ||
                    (c.startsAt ?: 0UL) > now.toULong()
                if (share != null && deferred) {
                    Text(
                        "Shared from the trip's start: nobody sees anything yet.",
                        Modifier.testTag("trip-shared-from-start"),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for ((option, label) in listOf(
                    Share.PRECISE to "Where I am",
                    Share.APPROXIMATE to "Area (2 km)",
                    Share.NOTHING to "Nothing",
                )) {
                    // Tapping the chip that is already selected does nothing. A change carries the
                    // later-members flag for trips, and false for plain circles.
                    FilterChip(
                        current == option,
                        {
                            if (current != option) {
                                model.shareCircle(
                                    c.circleId, c.seq, option,
                                    everyoneAddedLater = c.trip &&
                                        (coversLaterMembers || model.laterWanted == c.circleId),
                                )
                            }
                        },
                        label = { Text(label) },
                        modifier = Modifier.testTag("circle-share-${option.name.lowercase()}"),
                        enabled = !model.busy,
                    )
                }
            }
        }
        // Admins are not offered leaving.
        if (c.member && !c.admin) {
            // Leaving is confirmed in place before it is done.
            var confirmingLeave by remember(c.circleId) { mutableStateOf(false) }
            if (!confirmingLeave) {
                TextButton(
                    { confirmingLeave = true },
                    Modifier.testTag("leave-circle"),
                    enabled = !model.busy,
                ) { Text(if (c.trip) "Leave this trip" else "Leave this circle") }
            } else {
                Text(
                    "You stop sharing with it, and its organiser's phone takes " +
                        "you out of it. Until that has happened, the others may " +
                        "still send you where they are.",
                    style = MaterialTheme.typography.bodySmall,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Only this second button actually calls leaveCircle.
                    Button(
                        { model.leaveCircle(c.circleId) },
                        Modifier.testTag("confirm-leave"),
                        enabled = !model.busy,
                    ) { Text("Leave") }
                    TextButton({ confirmingLeave = false }) {
                        Text("Stay in it")
                    }
                }
            }
        }
        // Only people waiting for this circle are shown here.
        Waiting(model, c.circleId)
        model.notice?.let { Text(it, Modifier.testTag("notice")) }
        Problem(model)
        TextButton(CircleScreenShowCirclesAgain(model), enabled = !model.busy) {
            Text("Back to circles")
        }
    }
}

/**
 * Joins the formatted start and end times that are present with " to ", then adds a state phrase.
 * Times are in seconds and are multiplied by 1000 for Date, and the format uses the default
 * locale. With only startsAt, one date is shown; with neither date and a null state, the result is
 * ", ".
 */
fun tripLine(c: Circle): String {
    val fmt = DateFormat.getDateTimeInstance(
        DateFormat.MEDIUM, DateFormat.SHORT,
    )
    val dates = listOfNotNull(c.startsAt, c.endsAt)
        .joinToString(" to ") { fmt.format(Date(it.toLong() * 1000)) }
    val state = when (c.tripState) {
        TripState.DRAFT -> "being set up"
        TripState.INVITING -> "inviting people"
        TripState.SCHEDULED -> "waiting to start"
        // An active trip whose startsAt is still in the future was started early, so it gets its
        // own phrase.
        TripState.ACTIVE -> when {
            // Started before its start time.
            (c.startsAt ?: 0UL) >
                (System.currentTimeMillis() / 1000).toULong() ->
                "started early: sharing begins at its start"
            else -> "under way"
        }
        TripState.ENDED -> "over"
        TripState.ARCHIVED -> "put away"
        TripState.CANCELLED -> "called off"
        // A circle with no trip state gets an empty phrase.
        null -> ""
    }
    return "$dates, $state"
}

/** The organiser's buttons for moving a trip between its states. */
@Composable
private fun TripControls(model: Model, c: Circle) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // At most one main button is shown. DRAFT opens invitations, INVITING and SCHEDULED start
        // the trip, and ACTIVE ends it. Ended, archived, cancelled and null states get no main
        // button.
        when (c.tripState) {
            TripState.DRAFT -> Button(
                { model.tripStep(c.circleId, TripStep.INVITE) },
                Modifier.testTag("trip-open"),
                enabled = !model.busy,
            ) { Text("Start inviting people") }
            TripState.INVITING, TripState.SCHEDULED -> Button(
                { model.startTrip(c.circleId) },
                Modifier.testTag("trip-start"),
                enabled = !model.busy,
            ) {
                // Same early-start test as in tripLine: a start time still in the future changes
                // the label; a null startsAt counts as 0, so the label reads "Start it now".
                val early = (c.startsAt ?: 0UL) > (System.currentTimeMillis() / 1000).toULong()
                Text(if (early) "Start it (sharing begins at its start time)" else "Start it now")
            }
            TripState.ACTIVE -> Button(
                { model.tripStep(c.circleId, TripStep.END) },
                Modifier.testTag("trip-end"),
                enabled = !model.busy,
            ) { Text("End it") }
            else -> {}
        }
        // Calling a trip off is offered only before it has started.
        if (c.tripState in setOf(TripState.DRAFT, TripState.INVITING, TripState.SCHEDULED)) {
            TextButton(
                { model.tripStep(c.circleId, TripStep.CANCEL) },
                Modifier.testTag("trip-cancel"),
                enabled = !model.busy,
            ) { Text("Call it off") }
        }
        // Archiving is offered only after the trip has ended, which also removes it from the trips
        // list on CirclesScreen.
        if (c.tripState == TripState.ENDED) {
            TextButton(
                { model.tripStep(c.circleId, TripStep.ARCHIVE) },
                enabled = !model.busy,
            ) { Text("Put it away") }
        }
    }
}
