package com.peltanex.app

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.peltanex.core.Acceptance
import com.peltanex.core.AccountDevice
import com.peltanex.core.Audience
import com.peltanex.core.Circle
import com.peltanex.core.CircleShare
import com.peltanex.core.Contact
import com.peltanex.core.Handover
import com.peltanex.core.Invite
import com.peltanex.core.InvitePreview
import com.peltanex.core.Inviter
import com.peltanex.core.Place
import com.peltanex.core.PushStatus
import com.peltanex.core.Restored
import com.peltanex.core.SharedPosition
import com.peltanex.core.Sharing
import com.peltanex.core.WaitingMember
import com.peltanex.core.PeltanexException
import kotlinx.coroutines.launch

/** State for Peltanex: where we are in the flow and the live sharing. */
class Model(app: Application) : AndroidViewModel(app) {
    private var ca: ByteArray? = null
    var homeCa: ByteArray? = null
        private set
    private var privacyWanted = false
    private var timelineGpx: String? = null
    // -- onboarding & account ------------------------------------------------
    var step by mutableStateOf(Step.LOADING)
        internal set
    var code by mutableStateOf<String?>(null)
        private set
    /** Whether the recovery code has already been seen. */
    var codeSeen by mutableStateOf(true)
        private set
    var busy by mutableStateOf(false)
        internal set
    var problem by mutableStateOf<String?>(null)
        internal set
    var caChosen by mutableStateOf(false)
        private set
    /** Distinct people being located. */
    var shared by mutableStateOf<Int?>(null)
        private set
    /** Whether the background sharing service is on (drives the switch). */
    var locationOn by mutableStateOf(SharingService.isOn(app))
        private set
    var myName by mutableStateOf("")
        private set
    var contacts by mutableStateOf(listOf<Contact>())
        private set
    var sharing by mutableStateOf(listOf<Sharing>())
        private set
    var invite by mutableStateOf<Invite?>(null)
        private set
    var acceptances by mutableStateOf(listOf<Acceptance>())
        private set
    var preview by mutableStateOf<InvitePreview?>(null)
        private set
    var inviter by mutableStateOf<Inviter?>(null)
        private set
    var notice by mutableStateOf<String?>(null)
        internal set
    /**
     * Unlike the other state, this can be written from outside.
     */
    var link by mutableStateOf("")
    var audience by mutableStateOf(listOf<Audience>())
        private set
    var circles by mutableStateOf(listOf<Circle>())
        private set
    var circleShares by mutableStateOf(listOf<CircleShare>())
        private set
    var waiting by mutableStateOf(listOf<WaitingMember>())
        private set
    var openCircleId by mutableStateOf<String?>(null)
        private set
    var laterWanted by mutableStateOf<String?>(null)
        private set
    fun wantLater(circleId: String) {
        laterWanted = circleId
    }
    var inviteCircle by mutableStateOf<String?>(null)
        private set
    var home by mutableStateOf("")
        private set
    var mapReady by mutableStateOf<Boolean?>(null)
        private set
    var incoming by mutableStateOf(listOf<SharedPosition>())
        private set
    var places by mutableStateOf(listOf<Place>())
        private set
    var held by mutableStateOf(listOf<Audience>())
        private set
    var push by mutableStateOf<PushStatus?>(null)
        private set
    var paused by mutableStateOf(false)
        private set
    /** The paired devices. */
    var devices by mutableStateOf(listOf<AccountDevice>())
        private set
    var added by mutableStateOf<Handover?>(null)
        private set
    var enrolAsk by mutableStateOf<Handover?>(null)
        private set
    var restoredNote by mutableStateOf<Restored?>(null)
        private set
    /** Whether this phone has Google Play services. */
    val playAvailable = SharingService.playAvailable(app)
    var usePlay by mutableStateOf(SharingService.usePlay(app))
        private set
    var coarseOnly by mutableStateOf(false)
        private set
    var timelineOn by mutableStateOf(false)
        private set
    var timelineDays by mutableStateOf(listOf<TimelineDay>())
        private set
    var timelineDay by mutableStateOf<String?>(null)
        private set
    var timelinePoints by mutableStateOf(listOf<com.peltanex.core.PrecisePoint>())
        private set
    internal val context: Application get() = getApplication()
    init {
        // Restart sharing if it was left on and location is allowed.
        if (locationOn && SharingService.hasLocation(app)) {
            SharingService.switch_(app, true)
        }
        work {
            // If a restore was left unfinished, resume it instead of opening normally, and return
            // so no step is chosen here.
            val dev = try { Account.open(context) } catch (e: PeltanexException.RestoreUnfinished) {
                restored(Account.resumeRestore(context)); return@work
            }
            if (dev == null) {
                step = Step.WELCOME
            } else {
                paused = Account.lib { pausedState(dev) }
                incoming = dev.lastKnown()
                // Counts people, not positions: three positions from two users give 2.
                shared = incoming.map { it.userId }.toSet().size
                // Launched separately so marking the paused state does not hold up the rest of
                // startup.
                if (paused) viewModelScope.launch { markPaused(dev) }
                // Only a primary device asks whether its code was seen.
                val primary = dev.status().primary
                // A non-primary device is always treated as having seen the code, so it is never
                // prompted.
                codeSeen = if (primary) Account.isCodeSeen(context) else true
                if (!privacyWanted) step = Step.HOME
                else { privacyWanted = false; loadPrivacy(dev); step = Step.PRIVACY }
                // Runs apart from the work block, after the step is set, so the first screen does
                // not wait on the push refresh.
                viewModelScope.launch { pushRefresh(dev) }
            }
        }
    }

    companion object {
        /**
         * 16 * 1024 = 16384.
         */
        const val MAX_CA = 16 * 1024
    }
}
