package com.peltanex.app

import com.peltanex.core.Place
import com.peltanex.core.PeltanexDevice

/** The places this account has saved. */
private class PlacesCall(private val device: PeltanexDevice) {
    /**
     * Fetched anew on every call; the list is not stored here.
     */
    suspend operator fun invoke(): List<Place> = device.places()
}
