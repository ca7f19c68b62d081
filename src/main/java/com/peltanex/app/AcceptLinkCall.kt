package com.peltanex.app

import com.peltanex.core.Inviter
import com.peltanex.core.PeltanexDevice

/** Accept the model's invite link, trimmed, under the model's name, and return
 *  the inviter. */
internal class AcceptLinkCall(
    private val device: PeltanexDevice,
    private val model: Model,
) {
    /**
     * Trimming drops whitespace around a pasted link; the name is passed unchanged.
     */
    suspend operator fun invoke(): Inviter = device.acceptInvite(
        model.link.trim(),
        model.myName,
    )
}
