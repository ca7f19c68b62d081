package com.peltanex.app

import com.peltanex.core.Circle
import com.peltanex.core.PeltanexDevice

/**
 * A matching PeltanexDevice member takes precedence over this same-named extension.
 */
suspend fun PeltanexDevice.circles(): List<Circle> = circles()
