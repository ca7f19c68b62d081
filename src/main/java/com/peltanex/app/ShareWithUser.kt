package com.peltanex.app

import com.peltanex.core.PeltanexDevice

/** People: set the sharing level towards one user. PLACES changes nothing here. */
internal suspend fun shareWithUser(how: Share, device: PeltanexDevice, userId: String): Any =
    when (how) {
        Share.PRECISE -> device.shareWith(userId, false, null)
        Share.APPROXIMATE -> device.shareWith(userId, true, null)
        Share.NOTHING -> device.stopSharing(userId)
        // PLACES makes no call and returns Unit, unlike the other three levels.
        Share.PLACES -> Unit
    }
