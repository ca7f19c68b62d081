package com.peltanex.app

import com.peltanex.core.SharedPosition
import com.peltanex.core.PeltanexDevice

/// Fetch the shared positions from the device.
internal suspend fun fetchPositions(device: PeltanexDevice): List<SharedPosition> = device.fetch()
