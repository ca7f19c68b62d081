/*
 * Suspends on the same device places call that placesList makes, returning its result.
 */
package com.peltanex.app

import com.peltanex.core.Place
import com.peltanex.core.PeltanexDevice

internal suspend fun refreshPeoplePlaces(device: PeltanexDevice): List<Place> = device.places()
