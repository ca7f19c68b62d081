package com.peltanex.app

import com.peltanex.core.Acceptance
import com.peltanex.core.PeltanexDevice

/// Fetch the acceptances for `id`.
internal suspend fun fetchAcceptances(device: PeltanexDevice, id: String): List<Acceptance> = device.acceptances(id)
