/*
 * Holds a device record with an id, a kind, primary, integration and current-device flags, and an
 * addedAt number; toString lists every field by name in declaration order.
 */
package com.peltanex.core

data class AccountDevice(
    var deviceId: kotlin.String,
    var kind: kotlin.String,
    var `primary`: kotlin.Boolean,
    var integration: kotlin.Boolean,
    var addedAt: kotlin.ULong,
    var thisDevice: kotlin.Boolean
) {
    companion object {}
    override fun toString(): kotlin.String = "AccountDevice(" +
        "deviceId=${ deviceId }, " +
        "kind=${ kind }, " +
        "primary=${ `primary` }, " +
        "integration=${ integration }, " +
        "addedAt=${ addedAt }, " +
        "thisDevice=${ thisDevice }" +
    ")"
}
