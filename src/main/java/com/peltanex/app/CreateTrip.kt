package com.peltanex.app

import com.peltanex.core.Circle
import com.peltanex.core.PeltanexDevice

/// Create a trip with the trimmed name, running `days` days from `start` (in seconds).
internal suspend fun createTrip(device: PeltanexDevice, name: String, start: Long, days: Int): Circle =
    device.createTrip(name.trim(), start.toULong(), (start + days * 86_400L).toULong())
