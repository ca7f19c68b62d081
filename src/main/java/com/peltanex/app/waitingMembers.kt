package com.peltanex.app

import com.peltanex.core.WaitingMember
import com.peltanex.core.PeltanexDevice

/**
 * A matching PeltanexDevice member takes precedence over this same-named extension.
 */
suspend fun PeltanexDevice.waitingMembers(): List<WaitingMember> = waitingMembers()
