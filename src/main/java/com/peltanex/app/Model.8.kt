package com.peltanex.app

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import com.peltanex.core.TimelineDay
import com.peltanex.core.PeltanexDevice
import java.io.IOException
import java.util.concurrent.CancellationException

// This file shows one part of the class Model: the action that approves a waiting member,
// and the timeline actions that open a day, export it and keep the timeline on or off.
// Members used here but declared in other parts of the class:
//   val context: Application
//   var step: Step
//   var problem: String
//   var notice: String?
//   private var timelineOn: Boolean
//   private var timelineDays: List<TimelineDay>
//   private var timelineDay: TimelineDay?
//   private var timelinePoints: List<TimelinePoint>
//   private suspend fun prepareMap(device: PeltanexDevice)
//   private suspend fun loadCircles(device: PeltanexDevice)
//   private fun work(refused: String? (has a default), block: suspend () -> Unit)
class Model(application: Application) : AndroidViewModel(application) {

    /** The open day as GPX text, ready to be exported. */
    private var timelineGpx: String? = null

    /** Approve a member waiting to join a circle, then reload the circles whether or not it worked. */
    fun approveWaiting(circleId: String, userId: String) = work(
        "That did not work: they may have left the circle. Look at its members again."
    ) {
        val device = Account.open(context) ?: return@work
        try {
            Account.lib { device.approveWaiting(circleId, userId) }
        } finally {
            loadCircles(device)
        }
    }

    fun timelineScreen() = work {
        val device = Account.open(context) ?: return@work
        timelineOn = device.timelineOn()
        // Forget the day that was open before.
        timelineDay = null
        timelinePoints = emptyList()
        timelineGpx = null
        notice = null
        step = Step.TIMELINE
        // Failures here are ignored; cancellation is not.
        try {
            Account.lib { refreshTimelineState(device) }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
        }
        timelineDays = try {
            Account.lib { fetchTimelineDays(device) }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // An empty list with a notice replaces any days shown before.
            notice = "Your server could not be reached: the days are not shown."
            emptyList()
        }
    }

    /** Switch the timeline on or off. */
    fun keepTimeline(on: Boolean) = work(
        "This device cannot keep a timeline: only your main phone and phones added as full devices hold its key."
    ) {
        val device = Account.open(context) ?: return@work
        Account.lib { applyKeepTimeline(device, on) }
        // Read back from the device rather than taken from on, so the screen shows what the device
        // holds.
        timelineOn = device.timelineOn()
    }

    /** Load a day's positions and its GPX text, then draw the day on the map. */
    fun openTimelineDay(day: TimelineDay) = work {
        val device = Account.open(context) ?: return@work
        timelinePoints = Account.lib { timelinePointsFor(device, day) }
        timelineGpx = Account.lib { timelineGpxFor(device, day) }
        prepareMap(device)
        // The day and step are set only after both loads and prepareMap succeed, so a failure
        // leaves the previous screen as it was.
        timelineDay = day
        notice = null
        step = Step.TIMELINE_DAY
    }

    /** Write the open day as a GPX file. */
    fun exportTimelineDay(uri: Uri) = work {
        // Read once so the whole export uses the text of the day open when it started, even if the
        // screen changes meanwhile.
        val gpx = timelineGpx
        try {
            // With no day open, checkNotNull throws IllegalStateException, which this catch does
            // not take, so nothing is removed.
            Account.lib { checkNotNull(gpx) { "no timeline is open" }.writeTimelineGpx(context.contentResolver, uri) }
        } catch (_: IOException) {
            // After a failed write the target is removed, so a failed export leaves no file
            // behind.
            Account.lib { removeTimelineGpx(context.contentResolver, uri) }
            problem = "The file could not be written."
            return@work
        }
        notice = "Saved. The file holds this day's positions unencrypted: keep it somewhere safe."
    }

}
