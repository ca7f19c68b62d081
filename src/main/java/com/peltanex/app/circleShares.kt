package com.peltanex.app

import com.peltanex.core.CircleShare
import com.peltanex.core.PeltanexDevice

/**
 * A matching PeltanexDevice member takes precedence over this same-named extension.
 */
suspend fun PeltanexDevice.circleShares(): List<CircleShare> = circleShares()
