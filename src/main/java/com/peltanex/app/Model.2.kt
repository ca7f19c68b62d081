package com.peltanex.app

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.peltanex.core.TimelineDay
import com.peltanex.core.TimelinePoint
import com.peltanex.core.PeltanexDevice
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Model(application: Application) : AndroidViewModel(application) {

    /** Set when the privacy screen is asked for while still loading. */
    private var privacyWanted = false

    var restoredNote by mutableStateOf<String?>(null)
        private set
    /** Whether Google Play services are present. */
    val playAvailable: Boolean = Platform.google
    /** Whether check-ins come in over Play. */
    var usePlay by mutableStateOf(Store.get(context, Keys.USE_PLAY).toBoolean())
        private set

    /** Sharing coarse location only. */
    var coarseOnly by mutableStateOf(Store.get(context, Keys.COARSE_ONLY).toBoolean())
        private set

    var timelineOn by mutableStateOf(false)
        private set
    var timelineDays by mutableStateOf<List<TimelineDay>?>(null)
        private set
    var timelineDay by mutableStateOf<TimelineDay?>(null)
        private set
    var timelinePoints by mutableStateOf<List<TimelinePoint>?>(null)
        private set


    /** Your sharing and privacy, where you can see exactly who holds your location and turn it off. */
    fun openPrivacy() {
        // While loading, the request is only recorded and nothing is launched.
        if (step == Step.LOADING) { privacyWanted = true; return }
        // Waits for busy to clear, checking every 100 ms, before the privacy screen loads.
        viewModelScope.launch { while (busy) delay(100); privacyScreen() }
    }

    fun privacyScreen() = work {
        // Without an account, the step, notice and note stay as they were.
        val device = Account.open(context) ?: return@work
        loadPrivacy(device)
        notice = null
        restoredNote = null
        step = Step.PRIVACY
    }

    private suspend fun loadPrivacy(device: PeltanexDevice) {
        paused = Account.lib { device.checkinsPaused() }
        audience = Account.lib { device.listAudience() }
        held = Account.lib { device.listHeld() }
        push = Account.lib { device.pushStatus() }
        circleShares = Account.lib { device.circleShares() }
        // A share is uncached when no audience entry names its circle. Circles are fetched only
        // then, and only while none are loaded yet.
        val uncached = circleShares.any { share -> audience.none { it.circle == share.circleId } }
        if (uncached && circles.isEmpty()) {
            // Best effort: a failure leaves the circles empty.
            circles = try {
                Account.lib { device.peltanexUsStyleCircles() }
            } catch (_: Exception) {
                emptyList()
            }
        }
    }

    /** Stop everything, this phone and anyone it sent them to, in one step. */
    fun stopAllSharing() = work {
        // Switch sharing off on this phone first, then take back what was sent.
        SharingService.switch_(context, false)
        refreshLocation()
        // Sharing on this phone is already off by this point, so a missing account still leaves it
        // off.
        val device = Account.open(context) ?: return@work
        val clean = Account.lib { device.stopAll() }
        // Reloaded whether or not stopAll was clean, so the lists show what is still shared.
        loadPrivacy(device)
        notice = if (clean) "All sharing is stopped."
            else "All sharing is stopped on this phone. Check-ins you sent could not all be taken back yet: tap \"Take back check-ins again\" when there is a connection."
    }

    /** Take sharing up again with the people listed. */
    fun resumeSharing() = work {
        // Without an account, nothing resumes and the notice is left unchanged.
        val device = Account.open(context) ?: return@work
        Account.lib { device.resume() }
        loadPrivacy(device)
        notice = "Sharing goes on with the people listed. Switch \"Share my location\" on to send your location again."
    }

}
