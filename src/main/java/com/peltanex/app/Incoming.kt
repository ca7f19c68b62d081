/*
 * Lists the shares other people sent, one card per person. A clock value, refreshed every 30
 * seconds, triggers recomposition. Shares whose until time has passed are dropped and the rest are
 * grouped by userId. Each share becomes one line from describe, which joins a place or position
 * phrase with a recency phrase from age.
 */
package com.peltanex.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.peltanex.core.PlaceState
import com.peltanex.core.SharedPosition
import kotlinx.coroutines.delay

// Positions other people have shared with us, grouped by person.

@Composable
fun IncomingList(model: Model) {
    // Recompute the shown statuses every half minute so "X min ago" stays
    // current.
    val now by produceState(initialValue = System.currentTimeMillis()) {
        while (true) {
            delay(30_000)
            value = System.currentTimeMillis()
        }
    }
    // Anything past `until` is over; don't show it.
    val active = model.incoming.filter { p ->
        val until = p.until
        // until is in seconds and now is in milliseconds, so until 1,700 becomes 1,700,000 ms
        // before the comparison.
        until == null || until.toLong() * 1000L > now
    }
    val byUser = active.groupBy { p -> p.userId }
    // With no active shares, even the heading is skipped.
    if (byUser.isEmpty()) return

    Text("Shared with you", style = MaterialTheme.typography.titleMedium)
    byUser.forEach { (id, positions) ->
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) {
                // The card title uses the first share's name, and a blank name shows Someone.
                val name = positions.first().name
                Text(if (name.isBlank()) "Someone" else name, style = MaterialTheme.typography.titleMedium)
                positions.forEach { p ->
                    Text(
                        describe(p, now),
                        Modifier.testTag("incoming-${id.take(8)}"),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
    }
}

/** Turns one share into a human sentence. */
private fun describe(p: SharedPosition, nowMs: Long): String {
    val what = when {
        // A place wins over a position, so a share with both reads as At or Not at the place.
        p.place != null -> {
            val place = p.place!!
            (if (place.state == PlaceState.THERE) "At " else "Not at ") + place.name
        }
        p.position?.approximate == true -> "Their area"
        p.position != null -> "Where they are"
        else -> "Nothing yet"
    }
    val seen = p.tsMs?.toLong()
    val how = when {
        seen == null -> "no report yet"
        // A share reads as live only while its last report is under 7 minutes (420,000 ms) old; an
        // older live share reads last seen.
        p.live && nowMs - seen < 7 * 60 * 1000L -> "live, ${age(seen, nowMs)}"
        else -> "last seen ${age(seen, nowMs)}"
    }
    return "$what: $how"
}

/** "just now" / "3 min ago" / "2 h ago" / "4 days ago". */
private fun age(tsMs: Long, nowMs: Long): String {
    // A timestamp ahead of now gives a negative gap, which clamps to 0 and reads just now.
    val min = ((nowMs - tsMs) / 60_000L).coerceAtLeast(0)
    return when {
        min < 1 -> "just now"
        min < 60 -> "$min min ago"
        // Integer division floors, so 150 min gives 2 h ago; from 2,880 min on it switches to
        // days, and 2,880 gives 2 days ago.
        min < 48 * 60 -> "${min / 60} h ago"
        else -> "${min / (24 * 60)} days ago"
    }
}
