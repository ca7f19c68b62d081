package com.peltanex.app

import com.peltanex.core.Contact
import com.peltanex.core.PeltanexDevice

/// Confirm the acceptance `id` from `userId` with the given code.
internal suspend fun confirmAcceptance(device: PeltanexDevice, id: String, userId: String, code: String): Contact =
    device.confirmInvite(id, userId, code)
