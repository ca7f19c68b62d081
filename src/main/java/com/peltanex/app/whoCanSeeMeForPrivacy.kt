package com.peltanex.app

import com.peltanex.core.Audience
import com.peltanex.core.PeltanexDevice

/** Who can see this device. */
suspend fun PeltanexDevice.whoCanSeeMeForPrivacy(): List<Audience> = whoCanSeeMe()
