package com.peltanex.app

import com.peltanex.core.Place
import com.peltanex.core.PeltanexDevice

/** Places panel: this device's named places. */
internal suspend fun placesOf(device: PeltanexDevice): List<Place> = device.places()
