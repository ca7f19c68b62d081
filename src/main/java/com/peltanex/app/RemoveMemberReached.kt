package com.peltanex.app

import com.peltanex.core.PeltanexDevice

/** People: remove another member from a circle. */
internal suspend fun removeMemberReached(device: PeltanexDevice, circleId: String, userId: String): Boolean =
    device.removeMember(circleId, userId)
