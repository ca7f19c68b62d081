package com.peltanex.app

import android.location.Location
import com.peltanex.core.Place
import com.peltanex.core.PeltanexDevice

/** Create a place with the trimmed name at the fix's coordinates and the given
 *  radius. */
internal class AddPlaceCall(
    private val device: PeltanexDevice,
    private val name: String,
    private val fix: Location,
    private val radius: UInt,
) {
    suspend operator fun invoke(): Place =
        device.addPlace(name.trim(), fix.latitude, fix.longitude, radius)
}
