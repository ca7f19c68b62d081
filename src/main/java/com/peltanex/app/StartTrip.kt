package com.peltanex.app

import com.peltanex.core.Circle
import com.peltanex.core.TripStep
import com.peltanex.core.PeltanexDevice

/** Start a Circle's trip. */
internal suspend fun startTrip(device: PeltanexDevice, circleId: String): Circle =
    device.tripStep(circleId, TripStep.START)
