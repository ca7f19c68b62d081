package com.peltanex.app

import android.app.Application
import android.net.Uri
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
import com.peltanex.core.PeltanexDevice
import com.peltanex.core.PushStatus
import com.peltanex.core.Restored
import com.peltanex.core.SharedPosition
import com.peltanex.core.Sharing
import com.peltanex.core.TimelineDay
import com.peltanex.core.TimelinePoint
import com.peltanex.core.TripState
import com.peltanex.core.TripStep
import com.peltanex.core.WaitingMember
import com.peltanex.core.PeltanexException
import com.peltanex.core.readDeviceRequest
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** State for Peltanex: where we are in the flow and the live sharing. */
class Model(app: Application) : AndroidViewModel(app) {
    /** A certificate file chosen by the user, passed along when enrolling or restoring. */
    private var ca: ByteArray? = null
    var homeCa: ByteArray? = null
        private set
    /** Set when the privacy screen is asked for while still loading. */
    private var privacyWanted = false
    /** The open day as GPX text, ready to be exported. */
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
    fun wantLater(circleId: String?) {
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
    var restoredNote by mutableStateOf<String?>(null)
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
    var timelineDay by mutableStateOf<TimelineDay?>(null)
        private set
    var timelinePoints by mutableStateOf(listOf<TimelinePoint>())
        private set
    internal val context: Application get() = getApplication()
    init {
        // Restart sharing if it was left on and location is allowed.
        if (locationOn && SharingService.hasLocation(app)) {
            SharingService.switch(app, true)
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
                paused = Account.lib { dev.loadPaused() }
                incoming = dev.lastKnown()
                // Counts people, not positions: three positions from two users give 2.
                shared = incoming.map { it.userId }.toSet().size
                // Launched separately so marking the paused state does not hold up the rest of
                // startup.
                if (paused) viewModelScope.launch { StopAllSharingTask(dev)() }
                // Only a primary device asks whether its code was seen.
                val primary = dev.status().primary
                // A non-primary device is always treated as having seen the code, so it is never
                // prompted.
                codeSeen = if (primary) Account.isCodeSeen(context) else true
                if (!privacyWanted) step = Step.HOME
                else { privacyWanted = false; loadPrivacy(dev); step = Step.PRIVACY }
                // Runs apart from the work block, after the step is set, so the first screen does
                // not wait on the push refresh.
                viewModelScope.launch { FinishPendingTask(dev)() }
            }
        }
    }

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
        paused = Account.lib { device.loadPaused() }
        audience = Account.lib { device.whoCanSeeMeForPrivacy() }
        held = Account.lib { device.heldByPause() }
        push = Account.lib { device.pushStatus() }
        circleShares = Account.lib { device.circleShares() }
        // A share is uncached when no audience entry names its circle. Circles are fetched only
        // then, and only while none are loaded yet.
        val uncached = circleShares.any { share -> audience.none { it.circle == share.circleId } }
        if (uncached && circles.isEmpty()) {
            // Best effort: a failure leaves the circles empty.
            circles = try {
                Account.lib { loadPrivacyCircles(device) }
            } catch (_: Exception) {
                emptyList()
            }
        }
    }

    /** Stop everything, this phone and anyone it sent them to, in one step. */
    fun stopAllSharing() = work {
        // Switch sharing off on this phone first, then take back what was sent.
        SharingService.switch(context, false)
        refreshLocation()
        // Sharing on this phone is already off by this point, so a missing account still leaves it
        // off.
        val device = Account.open(context) ?: return@work
        val clean = Account.lib { stopAllSharing(device) }
        // Reloaded whether or not stopAllSharing was clean, so the lists show what is still shared.
        loadPrivacy(device)
        notice = if (clean) "All sharing is stopped."
            else "All sharing is stopped on this phone. Check-ins you sent could not all be taken back yet: tap \"Take back check-ins again\" when there is a connection."
    }

    /** Take sharing up again with the people listed. */
    fun resumeSharing() = work {
        // Without an account, nothing resumes and the notice is left unchanged.
        val device = Account.open(context) ?: return@work
        Account.lib { resumeSharingNow(device) }
        loadPrivacy(device)
        notice = "Sharing goes on with the people listed. Switch \"Share my location\" on to send your location again."
    }

    /**
     * Stops sharing with [userId], then reloads the privacy settings.
     */
    fun stopFor(userId: String) = work {
        // With no account on this phone nothing is changed.
        val device = Account.open(context) ?: return@work
        Account.lib { device.stopSharing(userId) }
        loadPrivacy(device)
    }

    fun devicesScreen() = work {
        val device = Account.open(context) ?: return@work
        devices = Account.lib { device.devices() }
        // Leaving for the device list drops the note from a restore.
        restoredNote = null
        step = Step.DEVICES
    }

    /**
     * The kind named in a device request. Returns null if the string is blank or not a
     * device request at all.
     */
    fun requestKind(request: String): String? {
        if (request.isBlank()) return null
        // Any parse failure counts as "not a device request" rather than reaching the caller.
        return try { readDeviceRequest(request).kind } catch (e: Exception) { null }
    }

    fun addDevice(request: String, typed: String) {
        work("That did not work: check the code on the new device's screen, or ask it for a new request.") {
            val device = Account.open(context) ?: return@work
            added = Account.lib { device.addDevice(request, typed) }
            devices = Account.lib { device.devices() }
        }
    }

    fun addedDone() { added = null }

    fun removeDevice(id: String) = work {
        val device = Account.open(context) ?: return@work
        val left = Account.lib { device.removeDevice(id) }
        devices = Account.lib { device.devices() }
        // A true result still means the device was removed; it only reports that the history key
        // did not reach every other device.
        if (left) {
            problem = "Removed. Your other devices could not all be given the new key for your history yet: Peltanex tries again each time it starts."
        }
    }

    fun enrolScreen() = work {
        enrolAsk = Account.enrolRequest(context)
        step = Step.ENROL
    }

    fun enrolFinish(response: String, typed: String) =
        work("That did not work: check the code on your main phone's screen, and that the answer is the one it gave for this phone.") {
            Account.enrolFinish(context, response, typed, ca)
            enrolAsk = null
            codeSeen = true
            step = Step.HOME
        }

    fun restoreScreen() {
        problem = null
        step = Step.RESTORE
    }

    fun restoreAccount(address: String, typed: String) =
        work("That code does not bring back an account on this server. Check each group of the code, and the server address.") {
            restored(Account.restore(context, address, typed, ca))
        }

    private fun restored(restored: Restored) {
        step = Step.HOME
        // The new recovery code is shown below, so it is marked unseen until the user sees it.
        codeSeen = false
        val note = StringBuilder(
            "Your account is back on this phone. Your old phone and any other device of yours " +
            "are signed out. Your contacts and what you shared with them are not brought back: invite them again.",
        )
        if (restored.historyUnreadable > 0u) {
            note.append(" Some of your location history went with the old phone and cannot be read.")
        }
        restoredNote = note.toString()
        showCode(restored.recoveryCode)
    }

    fun ownServer() {
        problem = null
        step = Step.OWN_SERVER
    }

    fun back() {
        problem = null
        // Forgetting the certificate here keeps it from being passed to a later enrol or restore
        // on another server.
        ca = null
        caChosen = false
        step = Step.WELCOME
    }

    /** Take a copy of a chosen certificate file. */
    fun chooseCa(uri: Uri) = work {
        val bytes = Account.lib {
            context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        }
        // A missing stream, an empty file or one over 16 KiB (16 * 1024 = 16384 bytes) is refused,
        // and any earlier choice is dropped, so a bad pick never leaves an old certificate in use.
        if (bytes == null || bytes.isEmpty() || bytes.size > MAX_CA) {
            ca = null
            caChosen = false
            problem = "That file could not be read as a certificate."
        } else {
            ca = bytes
            caChosen = true
        }
    }

    /** Create the account, then show a first recovery code. */
    fun createAccount(address: String, registration: String?) = work {
        Account.create(context, address, registration, ca)
        step = Step.HOME
        // A new account starts with its first code marked as not yet kept.
        codeSeen = false
        showCode(Account.newRecoveryCode(context))
    }

    /** Make another recovery code and show it. */
    fun newCode() = work { showCode(Account.newRecoveryCode(context)) }

    /** The person has kept the code, so the screen lets them through. */
    fun codeKept() = work {
        Account.codeSeen(context)
        code = null
        codeSeen = true
        step = Step.HOME
    }

    /** Open the device and fetch the positions shared with us. */
    fun check() = work {
        // When no device opens, incoming and shared keep their previous values.
        val d = Account.open(context) ?: return@work
        incoming = Account.lib { fetchPositions(d) }
        // Counts people, not positions: three positions from two userIds give 2.
        shared = incoming.map { it.userId }.toSet().size
    }

    /** Learn where home is, fetch its certificate, install the map network and check for tiles. */
    private suspend fun prepareMap(d: PeltanexDevice) {
        home = d.status().home
        // The home certificate must be fetched before install, which takes it as an argument.
        // The core gives no bytes when the account has no CA of its own: install then takes null.
        homeCa = Account.lib { prepareMapHomeCa(d) }.takeIf { it.isNotEmpty() }
        MapNetwork.install(context, home, homeCa)
        // Whether tiles for home are already there.
        mapReady = Account.lib { MapNetwork.haveTiles(home) }
    }

    /**
     * Open the device, prepare the map and fetch the positions shared with us,
     * then show the map.
     */
    fun mapScreen() = work {
        val d = Account.open(context) ?: return@work
        // Any exception from prepareMap ends the block before step becomes MAP, and the
        // fetch fallback below does not cover it.
        prepareMap(d)
        incoming = try { Account.lib { mapScreenSharedPositions(d) } }
                   catch (e: Exception) { d.lastKnown() }   // on failure, show the last known positions
        // A person may share through several positions; count each person once.
        shared = incoming.map { it.userId }.toSet().size
        step = Step.MAP
    }

    /** Load our own name and the people list, then show them. */
    fun people() = work {
        restoredNote = null
        myName = Account.myName(context)
        refreshPeople()
        notice = null
        step = Step.PEOPLE
    }

    /**
     * Runs directly rather than through work, clearing problem and added before returning home.
     */
    fun home() {
        problem = null
        added = null
        step = Step.HOME
    }

    fun setName(name: String) = work {
        // Trimmed and capped at 64 characters.
        myName = name.trim().take(64)
        // The trimmed value is what gets saved, so "  Ann " is stored as "Ann".
        Account.setMyName(context, myName)
    }

    /** Start an invite without a circle. */
    fun startInvite() {
        startInvite(null)
    }

    fun startInvite(circleId: String?) = work {
        val device = checkNotNull(Account.open(context))
        inviteCircle = circleId
        invite = Account.lib { startInvite(circleId, device) }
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
            val made: Contact = Account.lib { confirmAcceptance(device, id, userId, code) }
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
            preview = Account.lib { previewLink(device, this@Model) }
        }

    fun acceptLink() =
        work("That invite cannot be answered any more. Ask for a new one.") {
            val device = checkNotNull(Account.open(context))
            inviter = Account.lib { AcceptLinkCall(device, this@Model)() }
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
            val made: Contact = Account.lib { confirmInviter(device, who, typed) }
            // On a mismatch the inviter is kept, so the code can be typed again.
            preview = null
            inviter = null
            refreshPeople()
            notice = "The code matches. Tell ${made.name} so, then choose what they see."
            step = Step.PEOPLE
        }

    /** Load the circles list alongside open waiting and confirmed audience entries. */
    private suspend fun loadCircles(device: PeltanexDevice) {
        circles = Account.lib { device.circles() }
        circleShares = Account.lib { device.circleShares() }
        waiting = Account.lib { device.waitingMembers() }
        audience = Account.lib { device.whoCanSeeMeForCircles() }
    }

    fun share(userId: String, how: Share) {
        work {
            val device = checkNotNull(Account.open(context))
            Account.lib {
                shareWithUser(how, device, userId)
            }
            refreshPeople()
        }
    }

    fun sharePlaces(userId: String, placeIds: List<String>) {
        work {
            val device = checkNotNull(Account.open(context))
            Account.lib { sharePlaces(device, userId, placeIds) }
            refreshPeople()
        }
    }

    // ---------- circles ----------

    fun circlesScreen() {
        work {
            val device = Account.open(context) ?: return@work
            loadCircles(device)
            notice = null
            step = Step.CIRCLES
        }
    }

    fun openCircle(id: String) {
        openCircleId = id
        notice = null
        step = Step.CIRCLE
    }

    fun createCircle(name: String) {
        work {
            val device = Account.open(context) ?: return@work
            val made = Account.lib { createCircle(device, name) }
            loadCircles(device)
            // Reload before opening so the new circle is already in the list when the CIRCLE step
            // shows it.
            openCircle(made.circleId)
        }
    }

    fun leaveCircle(circleId: String) {
        work("Leaving did not work. Try again when you have a connection.") {
            val device = Account.open(context) ?: return@work
            Account.lib { device.leaveCircle(circleId) }
            loadCircles(device)
            // The circle is gone from the reloaded list, so the open id is cleared rather than
            // left pointing at it.
            openCircleId = null
            step = Step.CIRCLES
            notice = "You left. Its organiser's phone takes you out of it the next time it checks."
        }
    }

    fun removeMember(circleId: String, userId: String) {
        work {
            val device = Account.open(context) ?: return@work
            val reached = Account.lib { device.removeMember(circleId, userId) }
            loadCircles(device)
            // False still means the member was removed; only some servers were not told yet, so
            // the lists are reloaded either way.
            if (!reached) {
                notice = "Removed. Not every member's server could be told yet: it is sent again later."
            }
        }
    }

    /**
     * Creates a circle for a trip of [days] days that starts [startInDays] days
     * from now, then reloads the circles and opens the new one.
     */
    fun createTrip(name: String, days: Int, startInDays: Int = 0) {
        work {
            val device = Account.open(context) ?: return@work
            // Start of the trip in seconds since the epoch.
            val start = System.currentTimeMillis() / 1000 + startInDays * 86_400L
            val made = Account.lib { createTrip(device, name, start, days) }
            // createTrip has already made the circle, so the reload and open in finally run even if
            // startTripInvite throws.
            try {
                Account.lib { startTripInvite(device, made) }
            } finally {
                loadCircles(device)
                openCircle(made.circleId)
            }
        }
    }
    /** Adds one step to a circle's trip. */
    fun tripStep(circleId: String, step: TripStep) {
        work(refused = "That step does not fit where the trip is now.") {
            val device = Account.open(context) ?: return@work
            try {
                Account.lib { tripStep(device, circleId, step) }
            } finally {
                loadCircles(device)
            }
        }
    }
    /** Starts a circle's trip; a trip still inviting is handled first. */
    fun startTrip(circleId: String) {
        work(refused = "The trip could not be started from where it is now.") {
            val device = Account.open(context) ?: return@work
            try {
                // A circle missing from the loaded list means no call is made, but finally still
                // reloads.
                val circle = circles.firstOrNull { it.circleId == circleId } ?: return@work
                // An inviting trip gets scheduleTrip first, then startTrip.
                if (circle.tripState == TripState.INVITING) {
                    Account.lib { scheduleTrip(device, circleId) }
                }
                Account.lib { startTrip(device, circleId) }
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
        everyoneAddedLater: Boolean = false,
    ) {
        work(
            refused = "The circle changed while you were choosing. " +
                "Look at its members again, then choose.",
        ) {
            val device = Account.open(context) ?: return@work
            // The list is reloaded whether or not the share succeeds.
            try {
                Account.lib { shareCircleNow(this@Model, how, device, circleId, seq.toLong(), everyoneAddedLater) }
                // The remembered wish is passed on now; from here the box shows the share's flag.
                if (laterWanted == circleId) laterWanted = null
            } finally {
                loadCircles(device)
            }
        }
    }

    /** Approve a member waiting to join a circle, then reload the circles whether or not it worked. */
    fun approveWaiting(circleId: String, userId: String) = work(
        "That did not work: they may have left the circle. Look at its members again."
    ) {
        val device = Account.open(context) ?: return@work
        try {
            Account.lib { ApproveWaitingCall(device, circleId, userId)() }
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
            Account.lib { flushTimeline(device) }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
        }
        timelineDays = try {
            Account.lib { timelineDays(device) }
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
        Account.lib { device.keepTimeline(on) }
        // Read back from the device rather than taken from on, so the screen shows what the device
        // holds.
        timelineOn = device.timelineOn()
    }

    /** Load a day's positions and its GPX text, then draw the day on the map. */
    fun openTimelineDay(day: TimelineDay) = work {
        val device = Account.open(context) ?: return@work
        timelinePoints = Account.lib { openTimelineDayPoints(device, day) }
        timelineGpx = Account.lib { openTimelineDayGpx(device, day) }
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
            // With no day open, writeGpx throws IOException as a failed write does, so the catch
            // below removes the file the picker made.
            Account.lib { writeGpx(gpx, uri) }
        } catch (_: IOException) {
            // After a failed write the target is removed, so a failed export leaves no file
            // behind.
            Account.lib { deleteExportedDocument(uri) }
            problem = "The file could not be written."
            return@work
        }
        notice = "Saved. The file holds this day's positions unencrypted: keep it somewhere safe."
    }

    /** Erase the whole timeline, or only the day being looked at. */
    fun forgetTimeline(all: Boolean) = work {
        val d = Account.open(context) ?: return@work
        // A null day means delete everything; deleting one day with no day open does nothing.
        val day = if (all) null else timelineDay?.day ?: return@work
        Account.lib { d.forgetTimeline(day) }
        timelineDay = null
        timelinePoints = emptyList()
        timelineGpx = null
        notice = if (all) "Your timeline was deleted." else "That day was deleted."
        step = Step.TIMELINE
        // Only the deleted day leaves the list, so the other days stay without a reload.
        timelineDays = if (all) emptyList() else timelineDays.filter { it.day != day }
    }

    // ---- places ----

    /** Load the places and open the places screen. */
    fun placesScreen() = work {
        val d = Account.open(context) ?: return@work
        places = Account.lib { placesOf(d) }
        step = Step.PLACES
    }

    /** Save the current position as a place with the given radius. */
    fun addPlaceHere(name: String, radius: UInt) = work(
        "That place could not be saved: give it a shorter name, or remove one first."
    ) {
        val d = Account.open(context) ?: return@work
        val fix = currentFix(context, radius)
        if (fix == null) {
            // Blame the missing precise permission when that is why there is no fix; otherwise
            // blame accuracy.
            problem = if (!SharingService.hasPrecise(context))
                "To save a place, Peltanex needs your precise location (allow it in the permission, not only the approximate one)."
            else
                "Your position is not known precisely enough yet. Try again in a moment, or outdoors."
            return@work
        }
        Account.lib { AddPlaceCall(d, name, fix, radius)() }
        places = Account.lib { placesOf(d) }
    }

    /** Remove a place. */
    fun removePlace(id: String) = work(
        "This place is shared with someone: change what they see first (People)."
    ) {
        val d = Account.open(context) ?: return@work
        Account.lib { removePlaceById(d, id) }
        places = Account.lib { placesOf(d) }
    }

    /** Reload the places, the contacts and who shares what with whom. */
    private suspend fun refreshPeople() {
        Account.open(context)?.let { places = Account.lib { refreshPeoplePlaces(it) } }
        Account.open(context)?.let {
            contacts = Account.lib { refreshPeopleContacts(it) }
            sharing = Account.lib { refreshPeopleSharing(it) }
        }
    }

    fun choosePlay(on: Boolean) {
        SharingService.setUsePlay(context, on)
        usePlay = on
    }

    /** Where sharing stands now: switched on, and which KIND of location the app may use. */
    fun refreshLocation() {
        val hasLocation = SharingService.hasLocation(context)
        locationOn = SharingService.isOn(context) && hasLocation
        // True only when some location permission is granted but not the precise one.
        coarseOnly = hasLocation && !SharingService.hasPrecise(context)
    }

    /**
     * Share where you are, or stop.
     *
     * Turning it ON is refused with no location permission at all, and while all sharing is paused.
     */
    fun setLocation(on: Boolean) {
        val hasLocation = SharingService.hasLocation(context)
        // Only switching on is checked; switching off always goes through, even without permission
        // or while paused.
        if (on) {
            if (!hasLocation) {
                problem = "Peltanex needs the location permission to share where you are."
                return
            }
            if (paused) {
                problem = "All sharing is paused. Resume it on the Privacy screen first."
                return
            }
        }
        SharingService.switch(context, on)
        // The screen shows what the service reports afterwards, not what was asked for.
        refreshLocation()
    }

    private fun showCode(value: String) {
        // Reset first so that seeing an earlier code does not count for this one.
        codeSeen = false
        code = value
        step = Step.RECOVERY_CODE
    }

    private fun work(refused: String? = null, block: suspend () -> Unit) {
        // [refused]: what to tell the person if the work fails.
        if (busy) return
        busy = true
        problem = null
        viewModelScope.launch {
            // Positional (block, refused) fits only Work.kt's extension, which holds the error
            // handling and clears busy.
            work(block, refused)
        }
    }

    override fun onCleared() {
        code = null // Drop the recovery code from memory.
    }

    companion object {
        /**
         * 16 * 1024 = 16384.
         */
        const val MAX_CA = 16 * 1024
    }
}
