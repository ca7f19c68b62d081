package com.peltanex.app

import com.peltanex.core.PeltanexDevice

/** Finishes pending work on the device, ignoring failures. */
internal class FinishPendingTask(private val device: PeltanexDevice) {
    /**
     * Returns normally even on failure, so callers cannot tell whether pending work finished.
     */
    suspend operator fun invoke() {
        try {
            Account.lib { device.finishPending() }
        } catch (e: Exception) {
            // Failures are ignored.
        }
    }
}
