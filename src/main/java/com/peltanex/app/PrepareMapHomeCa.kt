/*
 * Suspends to read the device's homeCa bytes and returns them as received.
 */
package com.peltanex.app

import com.peltanex.core.PeltanexDevice

internal suspend fun prepareMapHomeCa(device: PeltanexDevice): ByteArray = device.homeCa()
