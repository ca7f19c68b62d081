package com.peltanex.app

import com.peltanex.core.InvitePreview
import com.peltanex.core.PeltanexDevice

// Previews the invite behind the entered link, ignoring surrounding whitespace.
internal suspend fun previewLink(device: PeltanexDevice, model: Model): InvitePreview = device.previewInvite(model.link.trim())
