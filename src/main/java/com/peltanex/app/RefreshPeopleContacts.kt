/*
 * Suspends to fetch the device's contacts and returns them as received.
 */
package com.peltanex.app

import com.peltanex.core.Contact
import com.peltanex.core.PeltanexDevice

internal suspend fun refreshPeopleContacts(device: PeltanexDevice): List<Contact> = device.contacts()
