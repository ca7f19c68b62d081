package com.peltanex.app

import com.peltanex.core.Circle
import com.peltanex.core.TripStep
import com.peltanex.core.PeltanexDevice

/** Schedule a Circle's trip. */
internal suspend fun scheduleTrip(device: PeltanexDevice, circleId: String): Circle =
    device.tripStep(circleId, TripStep.SCHEDULE)
