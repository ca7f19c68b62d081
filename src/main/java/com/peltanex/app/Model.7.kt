package com.peltanex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.peltanex.core.TripState
import com.peltanex.core.TripStep

class Model(application: Application) : AndroidViewModel(application) {
    /**
     * Creates a circle for a trip of [days] days that starts [startInDays] days
     * from now, then reloads the circles and opens the new one.
     */
    fun createTrip(name: String, days: Int, startInDays: Int = 0) {
        work {
            val device = Account.open(getContext()) ?: return@work
            // Start of the trip in seconds since the epoch.
            val start = System.currentTimeMillis() / 1000 + startInDays * 86_400L
            val made = Account.lib { openTrip(device, name, start, days) }
            // openTrip has already made the circle, so the reload and open in finally run even if
            // finishTrip throws.
            try {
                Account.lib { finishTrip(device, made) }
            } finally {
                loadCircles(device)
                openCircle(made.circleId)
            }
        }
    }
    /** Adds one step to a circle's trip. */
    fun tripStep(circleId: String, step: TripStep) {
        work(refused = "That step does not fit where the trip is now.") {
            val device = Account.open(getContext()) ?: return@work
            try {
                Account.lib { tripStepRecord(device, circleId, step) }
            } finally {
                loadCircles(device)
            }
        }
    }
    /** Starts a circle's trip; a trip still inviting is handled first. */
    fun startTrip(circleId: String) {
        work(refused = "The trip could not be started from where it is now.") {
            val device = Account.open(getContext()) ?: return@work
            try {
                // A circle missing from the loaded list means no call is made, but finally still
                // reloads.
                val circle = circles.firstOrNull { it.circleId == circleId } ?: return@work
                // An inviting trip gets inviteTrip first, then startTripRecord.
                if (circle.tripState == TripState.INVITING) {
                    Account.lib { inviteTrip(device, circleId) }
                }
                Account.lib { startTripRecord(device, circleId) }
            } finally {
                loadCircles(device)
            }
        }
    }

    /** Shares a circle in the chosen way. */
    fun shareCircle(
        circleId: String,
        seq: ULong,
        how: Share,
        laterToo: Boolean = false,
    ) {
        work(
            refused = "The circle changed while you were choosing. " +
                "Look at its members again, then choose.",
        ) {
            val device = Account.open(getContext()) ?: return@work
            // The list is reloaded whether or not the share succeeds.
            try {
                Account.lib { shareRecord(how, this@Model, device, circleId, seq, laterToo) }
            } finally {
                loadCircles(device)
            }
        }
    }

}
