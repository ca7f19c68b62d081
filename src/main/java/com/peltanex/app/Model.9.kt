package com.peltanex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class Model(application: Application) : AndroidViewModel(application) {
    private var timelineGpx: String? = null

    /** Erase the whole timeline, or only the day being looked at. */
    fun forgetTimeline(all: Boolean) = work {
        val d = Account.open(context) ?: return@work
        // A null day means delete everything; deleting one day with no day open does nothing.
        val day = if (all) null else timelineDay?.day ?: return@work
        Account.lib { `deleteTimeline`(d, day) }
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
        places = Account.lib { loadPlaces(d) }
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
        Account.lib { addPlace(d, name, fix, radius) }
        places = Account.lib { loadPlaces(d) }
    }

    /** Remove a place. */
    fun removePlace(id: String) = work(
        "This place is shared with someone: change what they see first (People)."
    ) {
        val d = Account.open(context) ?: return@work
        Account.lib { deletePlace(d, id) }
        places = Account.lib { loadPlaces(d) }
    }

    /** Reload the places, the contacts and who shares what with whom. */
    private suspend fun refreshPeople() {
        Account.open(context)?.let { places = Account.lib { loadPlaces(it) } }
        Account.open(context)?.let {
            contacts = Account.lib { `loadContacts`(it) }
            sharing = Account.lib { `loadSharing`(it) }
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
            try {
                block()
            } catch (e: Exception) {
                // The fixed message, when given, replaces the exception text; otherwise the
                // exception's own message, which may be null, is shown.
                problem = refused ?: e.message
            } finally {
                busy = false
            }
        }
    }

    override fun onCleared() {
        code = null // Drop the recovery code from memory.
    }

    companion object
}
