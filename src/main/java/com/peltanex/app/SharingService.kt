package com.peltanex.app

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.FUSED_PROVIDER
import android.location.LocationManager.GPS_PROVIDER
import android.location.LocationManager.NETWORK_PROVIDER
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/** "Share my location": a foreground service handing each location fix to the device. */
class SharingService : Service(),
    android.location.LocationListener, com.google.android.gms.location.LocationListener {

    /** Set while fixes come from Google Play rather than Android's own location service. */
    private var play: FusedLocationProviderClient? = null

    override fun onBind(intent: Intent?): IBinder? = null

    /** Every start (again) asks for fixes from the source chosen now. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ServiceCompat.startForeground(
            this, NOTIFICATION, notification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
        )
        stopFixes()
        startFixes()
        return START_STICKY
    }

    override fun onDestroy() {
        stopFixes()
        super.onDestroy()
    }

    /** The ongoing notification; a tap opens the Privacy screen. */
    private fun notification(): android.app.Notification {
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName("Sharing my location").build()
        )
        return NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle("Peltanex is sharing your location")
            .setContentText("Tap to see who gets it, or to stop all sharing.")
            .setContentIntent(openPrivacy(this))
            .build()
    }

    @SuppressLint("MissingPermission") // switched on only with a location permission
    private fun startFixes() {
        try {
            if (usePlay(this) && playAvailable(this)) {
                play = LocationServices.getFusedLocationProviderClient(this).also {
                    it.requestLocationUpdates(
                        LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, INTERVAL).build(),
                        this, Looper.getMainLooper()
                    )
                }
            } else {
                val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // The order of a place's fix; with none enabled yet, GPS is waited for.
                val enabled = manager.getProviders(true)
                val provider = listOf(FUSED_PROVIDER, GPS_PROVIDER, NETWORK_PROVIDER)
                    .firstOrNull { it in enabled } ?: GPS_PROVIDER
                manager.requestLocationUpdates(provider, INTERVAL, 0f, this, Looper.getMainLooper())
            }
        } catch (e: RuntimeException) {
            // No such provider or no permission: the service stays on, without fixes.
        }
    }

    private fun stopFixes() {
        play?.removeLocationUpdates(this)
        play = null
        (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(this)
    }

    /** Each fix goes into the timeline first, which works offline and while paused, then out. */
    override fun onLocationChanged(fix: Location) {
        val accuracy = if (fix.hasAccuracy()) fix.accuracy.roundToInt().coerceIn(0, 65535).toUShort() else null
        val context = applicationContext
        scope.launch {
            try {
                val d = Account.open(context) ?: return@launch
                Account.lib { d.noteTimeline(fix.latitude, fix.longitude, accuracy, fix.time) }
                val name = Account.myName(context)
                val published = Account.lib { d.publish(fix.latitude, fix.longitude, accuracy, fix.time, name) }
                if (published.autoShared.isNotEmpty()) tellAutoShared(context, published.autoShared)
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        /** Keys in the "peltanex" preferences. */
        private const val ON = "sharing_on"
        private const val USE_PLAY = "use_play"

        private const val CHANNEL = "sharing"
        private const val NOTIFICATION = 1
        /** How often a fix is asked for, in ms. */
        private const val INTERVAL = 60_000L

        /** Outlives the service, so a fix being sent is not cut off. */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /** Each note of an automatic share gets its own notification, after the ongoing one. */
        private val autoSharedNote = AtomicInteger(NOTIFICATION)

        /** Opens the Privacy screen. */
        private fun openPrivacy(ctx: Context): PendingIntent {
            val open = Intent(ctx, MainActivity::class.java)
                .putExtra(MainActivity.OPEN, MainActivity.OPEN_PRIVACY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return PendingIntent.getActivity(ctx, 0, open, PendingIntent.FLAG_IMMUTABLE)
        }

        /** Tells the user whom a trip's share reached without asking: its newly added members. */
        @SuppressLint("MissingPermission") // without the permission, Android drops it
        private fun tellAutoShared(ctx: Context, names: List<String>) {
            NotificationManagerCompat.from(ctx).notify(autoSharedNote.incrementAndGet(),
                NotificationCompat.Builder(ctx, CHANNEL)
                    .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                    .setContentTitle("Now also sharing with " + names.joinToString(", "))
                    .setContentText("They were added to a trip you share with everyone added later.")
                    .setContentIntent(openPrivacy(ctx))
                    .setAutoCancel(true)
                    .build())
        }

        private fun prefs(ctx: Context) = ctx.getSharedPreferences("peltanex", Context.MODE_PRIVATE)

        private fun granted(ctx: Context, permission: String) =
            ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

        /** Whether sharing was last switched on. */
        fun isOn(ctx: Context): Boolean = prefs(ctx).getBoolean(ON, false)

        /** Any location permission, precise or approximate. */
        fun hasLocation(ctx: Context): Boolean =
            granted(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ||
                granted(ctx, Manifest.permission.ACCESS_COARSE_LOCATION)

        fun hasPrecise(ctx: Context): Boolean = granted(ctx, Manifest.permission.ACCESS_FINE_LOCATION)

        /** Remembers the wish, then starts or stops the service. */
        fun switch(ctx: Context, on: Boolean) {
            prefs(ctx).edit().putBoolean(ON, on).apply()
            val intent = Intent(ctx, SharingService::class.java)
            if (on) ctx.startForegroundService(intent) else ctx.stopService(intent)
        }

        /** Whether Google Play services are on this phone and usable. */
        fun playAvailable(ctx: Context): Boolean =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS

        /** Off until chosen: Android's own location service is the default. */
        fun usePlay(ctx: Context): Boolean = prefs(ctx).getBoolean(USE_PLAY, false)

        /** A running service restarts its fixes from the newly chosen source. */
        fun setUsePlay(ctx: Context, on: Boolean) {
            prefs(ctx).edit().putBoolean(USE_PLAY, on).apply()
            if (isOn(ctx) && hasLocation(ctx)) switch(ctx, true)
        }
    }
}
