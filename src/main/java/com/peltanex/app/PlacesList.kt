/*
 * Suspends to fetch the device's places and returns the list unchanged.
 */
package com.peltanex.app

import com.peltanex.core.Place
import com.peltanex.core.PeltanexDevice

internal suspend fun placesList(device: PeltanexDevice): List<Place> = device.places()
