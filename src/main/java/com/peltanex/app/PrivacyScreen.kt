/*
 * Draws the Privacy screen entirely from a Model: a pause banner, an optional notice, everyone who
 * holds the user's location, circle shares, holders kept while paused, push status, then the
 * action buttons. Every tap is handed to a Model method, and the only local state is resuming,
 * which turns "Resume sharing" into a two-step confirmation. All buttons except "Not now" are
 * disabled while model.busy.
 */
package com.peltanex.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import com.peltanex.core.Audience
import com.peltanex.core.Circle
import java.text.DateFormat
import java.util.Date

/** Who holds your location, and the ways to take it back. */
@Composable
fun PrivacyScreen(model: Model) {
    // Held with remember, not rememberSaveable, so an open confirmation survives recomposition but
    // is lost when the activity is recreated.
    var resuming by remember { mutableStateOf(false) }
    Page {
        Title("Privacy")
        if (model.paused) {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text("All sharing is paused on this phone", Modifier.testTag("paused"),
                        style = MaterialTheme.typography.titleMedium)
                    Text("Nobody gets your location from it until you resume.",
                        style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
        model.notice?.let { Text(it, Modifier.testTag("notice")) }

        Text("Who can see you", style = MaterialTheme.typography.titleMedium)
        // This heading shows even when nobody sees the user, so this line stands in for the empty
        // list; the later sections hide their heading instead when empty.
        if (model.audience.isEmpty()) Text("Nobody.")
        for (a in model.audience) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Tags use only the first 8 characters of userId, so two ids sharing that prefix
                // get the same tag; take(8) returns a shorter id whole.
                Text(seen(a, model.circles), Modifier.weight(1f).testTag("audience-${a.userId.take(8)}"))
                // Someone who sees you through a circle is stopped with that circle's sharing.
                if (a.circle == null) {
                    TextButton(
                        { model.stopFor(a.userId) },
                        Modifier.testTag("stop-${a.userId.take(8)}"),
                        enabled = !model.busy,
                    ) { Text("Stop") }
                }
            }
        }
        if (model.circleShares.isNotEmpty()) {
            Text("Circles you share with", style = MaterialTheme.typography.titleMedium)
        }
        for (s in model.circleShares) {
            // A share whose circleId is not in model.circles still gets a line, named "A circle".
            val name = model.circles.firstOrNull { it.circleId == s.circleId }?.name ?: "A circle"
            // For example, approximate true and until null give "Family sees your area"; a
            // non-null until, in epoch seconds, adds ", until " and the local medium date with a
            // short time.
            Text(
                "$name sees " + (if (s.approximate) "your area" else "where you are") +
                    (s.until?.let { ", until " + date(it) } ?: ""),
                Modifier.testTag("circle-share-${s.circleId.take(8)}"),
            )
        }
        if (model.held.isNotEmpty()) {
            Text("Held while sharing is paused", style = MaterialTheme.typography.titleMedium)
        }
        for (a in model.held) {
            Text(seen(a, model.circles), Modifier.testTag("held-${a.userId.take(8)}"))
        }
        // No line at all while model.push is null; an empty gateway reads "Push: none set up.",
        // and otherwise gateway "relay" with 2 registered reads "Push: through relay, 2
        // registered."
        model.push?.let {
            Text(
                if (it.gateway.isEmpty()) "Push: none set up."
                else "Push: through ${it.gateway}, ${it.registered} registered.",
                Modifier.testTag("push-status"),
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // Once paused, the same call retries taking back what was sent, as the notice asks.
        Button(
            model::stopAllSharing,
            Modifier.fillMaxWidth().testTag("stop-all"),
            enabled = !model.busy,
        ) { Text(if (model.paused) "Take back check-ins again" else "Stop all sharing now") }
        if (model.paused) {
            if (!resuming) {
                OutlinedButton({ resuming = true }, Modifier.testTag("resume"),
                    enabled = !model.busy) { Text("Resume sharing") }
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Closes the confirmation whatever resumeSharing does; if the Model still
                    // reports paused afterwards, the plain "Resume sharing" button shows again.
                    Button(
                        { model.resumeSharing(); resuming = false },
                        Modifier.testTag("resume-yes"),
                        enabled = !model.busy,
                    ) { Text("Yes, resume") }
                    // Has no enabled argument, so the confirmation can be cancelled even while
                    // busy.
                    TextButton({ resuming = false }, Modifier.testTag("resume-no")) { Text("Not now") }
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(model::people, Modifier.testTag("change-people"),
                enabled = !model.busy) { Text("Change what people see") }
            OutlinedButton(model::devicesScreen, Modifier.testTag("privacy-devices"),
                enabled = !model.busy) { Text("Your devices") }
        }
        Problem(model)
        TextButton(model::home, Modifier.testTag("privacy-back"), enabled = !model.busy) { Text("Back") }
    }
}

/** One line on a person who holds your location: who, what and how long. */
private fun seen(a: Audience, circles: List<Circle>): String =
    a.name.ifBlank { "Someone" } + " sees " + listOfNotNull(
        when {
            // placesOnly is tested before approximate, so a holder with both flags reads "only
            // your places"; listOfNotNull drops an absent until or circle, so a blank name with
            // approximate and circle "Friends" gives "Someone sees your area, through Friends".
            a.placesOnly -> "only your places"
            a.approximate -> "your area"
            else -> "where you are"
        },
        a.until?.let { "until " + date(it) },
        a.circle?.let { id -> "through " + (circles.firstOrNull { it.circleId == id }?.name ?: "a circle") },
    ).joinToString(", ")

/** Seconds since the epoch, as a date and time. */
private fun date(seconds: ULong): String =
    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(seconds.toLong() * 1000))
