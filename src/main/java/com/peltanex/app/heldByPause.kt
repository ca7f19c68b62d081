package com.peltanex.app

import com.peltanex.core.Audience
import com.peltanex.core.PeltanexDevice

/** Audiences held back by the pause. */
suspend fun PeltanexDevice.heldByPause(): List<Audience> = heldByPause()
