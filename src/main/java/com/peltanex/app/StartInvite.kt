package com.peltanex.app

import com.peltanex.core.Invite
import com.peltanex.core.PeltanexDevice

/** A fresh invite — personal, or one that joins a Circle. */
internal suspend fun Model.startInvite(circleId: String?, device: PeltanexDevice): Invite =
    if (circleId == null) {
        // No Circle means a personal invite; both kinds pass 24.
        device.createInvite(myName, 24u)
    } else {
        device.createCircleInvite(circleId, myName, 24u)
    }
