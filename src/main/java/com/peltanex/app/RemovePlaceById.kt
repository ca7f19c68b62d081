package com.peltanex.app

import com.peltanex.core.PeltanexDevice

/** Places panel: remove one place. */
internal suspend fun removePlaceById(device: PeltanexDevice, id: String) { device.removePlace(id) }
