package com.peltanex.app

import com.peltanex.core.Sharing
import com.peltanex.core.PeltanexDevice

/** People: who this account currently shares its location with. */
internal suspend fun refreshPeopleSharing(device: PeltanexDevice): List<Sharing> = device.sharingWith()
