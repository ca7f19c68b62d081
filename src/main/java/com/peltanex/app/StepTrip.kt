package com.peltanex.app

import com.peltanex.core.Circle
import com.peltanex.core.TripStep
import com.peltanex.core.PeltanexDevice

/** Step a Circle's trip. */
internal suspend fun tripStep(device: PeltanexDevice, circleId: String, step: TripStep): Circle =
    device.tripStep(circleId, step)
