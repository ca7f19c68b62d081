package com.peltanex.app

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.PowerManager
import android.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.unifiedpush.android.connector.UnifiedPush

/**
 * Background push via UnifiedPush: registering with a distributor,
 * passing the endpoint to this device's Account, and fetching when
 * woken.
 */
object PushHandling {
    /** The gateway this build points at; empty / null means none. */
    private const val GATEWAY = ""
    private val GATEWAY_KEY: ByteArray? = null

    /** Preference keys of the test gateway, only used in debuggable builds. */
    private const val TEST_GATEWAY = "test_gateway"
    private const val TEST_GATEWAY_KEY = "test_gateway_key"

    /**
     * SupervisorJob keeps one failed block from cancelling the other launched blocks.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun debuggable(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /** The configured gateway, or null when this build/device has
     *  none — push is then simply off, not an error.
     *  A non-debuggable build never uses a test gateway. */
    fun gateway(context: Context): Pair<String, ByteArray>? {
        // A build-time gateway needs both origin and key, and it takes precedence over any stored
        // test gateway.
        if (GATEWAY.isNotEmpty() && GATEWAY_KEY != null) return GATEWAY to GATEWAY_KEY
        // Release builds stop here, so stored test preferences are never read.
        if (!debuggable(context)) return null
        val prefs = context.getSharedPreferences("peltanex", Context.MODE_PRIVATE)
        val origin = prefs.getString(TEST_GATEWAY, null) ?: return null
        // Both preferences must be present; a missing origin or key means push is off.
        val key = prefs.getString(TEST_GATEWAY_KEY, null)?.let {
            Base64.decode(it, Base64.NO_WRAP)
        } ?: return null
        return origin to key
    }

    /** Test only: stored in private app preferences; refuses to run
     *  in a non-debuggable build. */
    internal fun setTestGateway(context: Context, origin: String, key: ByteArray) {
        // Throws IllegalStateException in a non-debuggable build, before anything is written.
        check(debuggable(context))
        // commit() writes synchronously, so gateway() sees the new values as soon as this returns.
        context.getSharedPreferences("peltanex", Context.MODE_PRIVATE)
            .edit()
            .putString(TEST_GATEWAY, origin)
            .putString(TEST_GATEWAY_KEY, Base64.encodeToString(key, Base64.NO_WRAP))
            .commit()
    }

    /**
     * Unlike setTestGateway, this runs in any build.
     */
    internal fun clearTestGateway(context: Context) {
        context.getSharedPreferences("peltanex", Context.MODE_PRIVATE)
            .edit()
            .remove(TEST_GATEWAY)
            .remove(TEST_GATEWAY_KEY)
            .commit()
    }

    /** Register with the current or default distributor when a gateway
     *  is configured; failures leave push off, silently. */
    fun register(activity: Activity) {
        if (gateway(activity) != null) {
            try {
                // Registration happens only when the callback reports a distributor; connector
                // RuntimeExceptions leave push off.
                UnifiedPush.tryUseCurrentOrDefaultDistributor(activity) { ok ->
                    if (ok) UnifiedPush.register(activity, "default", null, null)
                }
            } catch (e: RuntimeException) {
            }
        }
    }

    /** The distributor delivers this device's endpoint; it is handed
     *  to the device together with the gateway. */
    suspend fun newEndpoint(context: Context, url: String) {
        // Without a gateway or an account, the endpoint is dropped.
        val (gw, key) = gateway(context) ?: return
        val device = Account.open(context) ?: return
        Account.lib { device.pushUseUnifiedpush(gw, key, url, context.packageName) }
    }

    /** A wake: fetch under a wake lock so the sync can finish.
     *  The lock is held for at most 30s; errors are swallowed. */
    suspend fun woken(context: Context) {
        val power = context.getSystemService(PowerManager::class.java)!!
        val lock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "peltanex:wake")
        // The timeout frees the lock even if fetch never returns.
        lock.acquire(30_000)
        try {
            Account.open(context)?.let { device ->
                Account.lib { device.fetch() }
            }
        } catch (e: Exception) {
        } finally {
            // The timeout may already have released the lock.
            if (lock.isHeld) lock.release()
        }
    }

    suspend fun lost(context: Context) {
        val device = Account.open(context) ?: return
        Account.lib { device.pushClear() }
    }

    fun launch(block: suspend () -> Unit) {
        scope.launch {
            try {
                block()
            } catch (e: Exception) {
            }
        }
    }
}
