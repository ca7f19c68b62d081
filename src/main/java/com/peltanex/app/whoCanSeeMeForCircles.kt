/*
 * Lists audiences who can see this device, as whoCanSeeMeForPrivacy does.
 */
package com.peltanex.app

import com.peltanex.core.Audience
import com.peltanex.core.PeltanexDevice

suspend fun PeltanexDevice.whoCanSeeMeForCircles(): List<Audience> = whoCanSeeMe()
