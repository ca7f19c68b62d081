/*
 * Runs the device's stopAllSharing through Account.lib and discards any thrown Exception, so the
 * caller is not told of failures.
 */
package com.peltanex.app

import com.peltanex.core.PeltanexDevice

internal class StopAllSharingTask(private val device: PeltanexDevice) {
    suspend operator fun invoke() {
        try {
            Account.lib { device.stopAllSharing() }
        } catch (e: Exception) {
            // Failures are ignored.
        }
    }
}
