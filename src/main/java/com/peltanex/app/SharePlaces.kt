package com.peltanex.app

import com.peltanex.core.PeltanexDevice

/** Share the given places with one user. */
internal suspend fun sharePlaces(device: PeltanexDevice, userId: String, placeIds: List<String>): UInt =
    device.sharePlacesWith(userId, placeIds, null)
