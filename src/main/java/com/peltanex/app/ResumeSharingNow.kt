package com.peltanex.app

import com.peltanex.core.PeltanexDevice

/** Pause/resume toggle: resume sharing on this device. */
internal suspend fun resumeSharingNow(device: PeltanexDevice) { device.resumeSharing() }
