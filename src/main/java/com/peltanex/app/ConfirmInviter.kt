package com.peltanex.app

import com.peltanex.core.Contact
import com.peltanex.core.Inviter
import com.peltanex.core.PeltanexDevice

/// Confirm the inviter as a contact with the code the user typed.
internal suspend fun confirmInviter(device: PeltanexDevice, who: Inviter, typed: String): Contact = device.confirmContact(who.userId, typed)
