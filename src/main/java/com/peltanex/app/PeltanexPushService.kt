/*
 * Forwards UnifiedPush callbacks to PushHandling, passing each handler's work as a block to
 * PushHandling.launch along with the application context. A new endpoint sends its URL to
 * newEndpoint. Any message only calls woken, and its content is not read. Unregistration calls
 * lost, and so does a failed registration that needs user or VAPID action.
 */
package com.peltanex.app

import org.unifiedpush.android.connector.FailedReason
import org.unifiedpush.android.connector.PushService
import org.unifiedpush.android.connector.data.PushEndpoint
import org.unifiedpush.android.connector.data.PushMessage

/** Runs a [PushHandling] callback when the vendor-neutral UnifiedPush broker reports an event. */
class PeltanexPushService : PushService() {
    override fun onNewEndpoint(endpoint: PushEndpoint, instance: String) {
        PushHandling.launch { PushHandling.newEndpoint(applicationContext, endpoint.url) }
    }

    override fun onMessage(message: PushMessage, instance: String) {
        PushHandling.launch { PushHandling.woken(applicationContext) }
    }

    override fun onUnregistered(instance: String) {
        PushHandling.launch { PushHandling.lost(applicationContext) }
    }

    override fun onRegistrationFailed(reason: FailedReason, instance: String) {
        // Other failure reasons are ignored and trigger no callback.
        if (reason == FailedReason.ACTION_REQUIRED || reason == FailedReason.VAPID_REQUIRED) {
            PushHandling.launch { PushHandling.lost(applicationContext) }
        }
    }
}
