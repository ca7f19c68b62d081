package com.peltanex.app

import com.peltanex.core.PeltanexDevice

/** Leave a circle. */
suspend fun PeltanexDevice.leaveCircle(circleId: String) = leaveCircle(circleId)
