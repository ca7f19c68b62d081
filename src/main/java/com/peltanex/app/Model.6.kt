package com.peltanex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.peltanex.core.PeltanexDevice

class Model(application: Application) : AndroidViewModel(application) {

    /** Load the circles list alongside open waiting and confirmed audience entries. */
    private suspend fun loadCircles(device: PeltanexDevice) {
        circles = Account.lib { device.circles() }
        circleShares = Account.lib { device.circleShares() }
        waiting = Account.lib { device.openWaiting() }
        audience = Account.lib { device.audience() }
    }

    fun share(userId: String, how: Share) {
        work {
            val device = checkNotNull(Account.open(context))
            Account.lib {
                // One call covers both directions: the user id goes in the second argument to
                // share and in the third to unshare.
                when (how) {
                    is Share.Sharing -> device.shareRegionsWith(how.regionIds, userId, null)
                    is Share.Unsharing -> device.shareRegionsWith(how.regionIds, null, userId)
                }
            }
            refreshPeople()
        }
    }

    fun sharePlaces(userId: String, placeIds: List<String>) {
        work {
            val device = checkNotNull(Account.open(context))
            Account.lib { device.sharePlacesWith(placeIds, null, userId) }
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
            val made = Account.lib { device.createCircle(name) }
            loadCircles(device)
            // Reload before opening so the new circle is already in the list when the CIRCLE step
            // shows it.
            openCircle(made.circleId)
        }
    }

    fun leaveCircle(circleId: String) {
        work("Leaving did not work. Try again when you have a connection.") {
            val device = Account.open(context) ?: return@work
            Account.lib { device.leaveCircleFromDevice(circleId) }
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
}
