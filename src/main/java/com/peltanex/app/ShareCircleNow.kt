package com.peltanex.app

import com.peltanex.core.PeltanexDevice

/** Share: set the sharing level for ONE circle. Any level other than PRECISE/APPROXIMATE
 *  stops sharing with the circle. */
internal suspend fun shareCircleNow(
    model: Model, how: Share, device: PeltanexDevice, circleId: String, seq: Long, laterToo: Boolean,
) {
    when (how) {
        Share.PRECISE, Share.APPROXIMATE -> {
            val approximate = how == Share.APPROXIMATE
            // Trip circles go through the trip call. Unknown circle → treat as non-trip.
            val isTrip = model.circles.firstOrNull { it.circleId == circleId }?.trip == true
            if (isTrip) {
                device.shareWithTrip(circleId, seq, approximate, laterToo)
            } else {
                // laterToo reaches only the trip call; non-trip circles get null in that place.
                device.shareWithCircle(circleId, seq, approximate, null)
            }
        }
        else -> {
            val ok = device.stopSharingCircle(circleId)
            // A false result only sets the notice; nothing is retried or thrown here.
            if (!ok) model.notice = "Stopped. The circle's read access on your server is taken back as soon as there is a connection."
        }
    }
}
