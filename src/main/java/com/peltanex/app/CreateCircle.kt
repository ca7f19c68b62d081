package com.peltanex.app

import com.peltanex.core.Circle
import com.peltanex.core.PeltanexDevice

/// Create a circle with the trimmed name.
internal suspend fun createCircle(device: PeltanexDevice, name: String): Circle = device.createCircle(name.trim())
