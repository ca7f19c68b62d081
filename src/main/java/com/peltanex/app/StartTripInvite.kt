package com.peltanex.app

import com.peltanex.core.Circle
import com.peltanex.core.TripStep
import com.peltanex.core.PeltanexDevice

/// Move a freshly-made trip to its Invite step and return the moved circle.
internal suspend fun startTripInvite(device: PeltanexDevice, made: Circle): Circle = device.tripStep(made.circleId, TripStep.INVITE)
