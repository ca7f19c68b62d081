package com.peltanex.app

import com.peltanex.core.PeltanexDevice

/** Approve one waiting member of a circle. */
internal class ApproveWaitingCall(
    private val device: PeltanexDevice,
    private val circleId: String,
    private val userId: String,
) {
    /**
     * Sends a one-element list; the UInt result is returned unchanged.
     */
    suspend operator fun invoke(): UInt = device.approveWaiting(circleId, listOf(userId))
}
