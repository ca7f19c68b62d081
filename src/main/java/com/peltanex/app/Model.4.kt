package com.peltanex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.peltanex.core.PeltanexDevice

// This file is an excerpt: part 4 of 9 of the Model class. It covers account creation,
// recovery codes, sharing checks, map preparation, people and naming actions.
// Members used here but declared in other parts of the class:
//   val context: Application
//   var step: Step
//   private var code: String?
//   private var codeSeen: Boolean
//   var problem: String?
//   private var shared: Int?
//   var myName: String? (private set)
//   var notice: String?
//   var home: String? (private set)
//   private var mapReady: Boolean?
//   var incoming: List<SharedPosition> (private set)
//   private var added: Handover?
//   private var restoredNote: String?
//   fun startInvite(circleId: String?)
//   private suspend fun refreshPeople()
//   private fun showCode(s: String)
//   private fun work(s: String? = null, block: suspend () -> Unit)

class Model(application: Application) : AndroidViewModel(application) {
    private var ca: ByteArray? = null
    private var homeCa: ByteArray? = null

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
        incoming = Account.lib { d.fetchSharing() }
        // Counts people, not positions: three positions from two userIds give 2.
        shared = incoming.map { it.userId }.toSet().size
    }

    /** Learn where home is, fetch its certificate, install the map network and check for tiles. */
    private suspend fun prepareMap(d: PeltanexDevice) {
        home = d.status().home
        // The home certificate must be fetched before install, which takes it as an argument.
        homeCa = Account.lib { d.fetchHomeMap() }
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
        // fetchSharing fallback below does not cover it.
        prepareMap(d)
        incoming = try { Account.lib { d.fetchSharing() } }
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
}
