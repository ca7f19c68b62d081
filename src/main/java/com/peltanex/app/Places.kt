/*
 * A Compose screen that lists saved places, removes them and adds the spot the user stands on as a
 * new place with a chosen radius. Pressing Save asks for fine and coarse location, and the
 * permission result hands the typed name and chosen radius to model.addPlaceHere. The location
 * helpers below find a fix: currentFix requires precise permission, gets a fix from anyFix, then
 * drops it if it is too old or less accurate than the place's radius.
 */
package com.peltanex.app

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import android.os.SystemClock
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.peltanex.core.Place
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

@Composable
fun PlacesScreen(model: Model) {
    var name by remember { mutableStateOf("") }
    // An unsigned value, so it compares directly with the UInt chip values below; 150u starts the
    // "House" chip selected.
    var radius by remember { mutableStateOf(150u) }
    // The callback ignores the map of granted permissions and calls addPlaceHere whatever the user
    // chose, reading name and radius as they are when the result arrives.
    val permission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { model.addPlaceHere(name, radius) }
    Page {
        Title("Your places")
        Text(
            "Share only whether you are at a place, not where you are. A place stays on this phone: those you share it with learn its name and when you arrive or leave.",
            style = MaterialTheme.typography.bodyMedium,
        )
        if (model.places.isEmpty()) Text("No places yet.")
        model.places.forEach { place: Place ->
            Card(Modifier.fillMaxWidth()) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        // Tags use only the first eight characters of placeId.
                        Text(place.name, Modifier.testTag("place-${place.placeId.take(8)}"), style = MaterialTheme.typography.titleMedium)
                        Text("Within ${place.radiusM} m", style = MaterialTheme.typography.bodySmall)
                    }
                    TextButton(
                        onClick = { model.removePlace(place.placeId) },
                        modifier = Modifier.testTag("remove-place-${place.placeId.take(8)}"),
                        enabled = !model.busy,
                    ) { Text("Remove") }
                }
            }
        }
        Text("Add the place where you are now", style = MaterialTheme.typography.titleMedium)
        OutlinedTextField(
            value = name,
            onValueChange = { name = it.take(40) },
            label = { Text("Place name, for example Home") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag("place-name"),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf(100u to "Small (100 m)", 150u to "House (150 m)", 500u to "Large (500 m)")
                .forEach { (value, label) ->
                    FilterChip(selected = radius == value, onClick = { radius = value }, label = { Text(label) })
                }
        }
        // Enabled only when not busy and the name has a non-space character.
        Button(
            onClick = {
                permission.launch(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                )
            },
            enabled = !model.busy && name.isNotBlank(),
            modifier = Modifier.fillMaxWidth().testTag("add-place"),
        ) { Text("Save place") }
        Problem(model)
        TextButton(onClick = model::people, enabled = !model.busy) { Text("Back to people") }
    }
}

// A fix no older than two minutes and no vaguer than the place itself, else null.
@SuppressLint("MissingPermission") // guarded by hasPrecise
suspend fun currentFix(context: Context, radiusM: UInt): Location? {
    if (!SharingService.hasPrecise(context)) return null
    val fix = anyFix(context) ?: return null
    // Both clocks count since boot, so the difference is in nanoseconds, and dividing by a million
    // gives milliseconds. A fix taken 90 s ago gives 90_000 and passes; one 150 s old gives
    // 150_000 and is dropped.
    val age = (SystemClock.elapsedRealtimeNanos() - fix.elapsedRealtimeNanos) / 1_000_000
    if (age > 120_000) return null
    // Accuracy is a radius in metres. With radiusM 150, an accuracy of 180 is dropped and 120 is
    // kept, and a fix with no accuracy is always dropped.
    if (!fix.hasAccuracy() || fix.accuracy > radiusM.toFloat()) return null
    return fix
}

// A current fix within 30 seconds, else the newest fix the system still remembers.
@SuppressLint("MissingPermission") // guarded at the call sites
private suspend fun anyFix(context: Context): Location? {
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // Only providers that are currently enabled.
    val enabled = manager.getProviders(true)
    // Below Android R this step is skipped and only remembered fixes are used.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // Fused, then GPS, then network; the first one that is enabled is asked.
        val provider = listOf(
            LocationManager.FUSED_PROVIDER,
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
        ).firstOrNull { it in enabled }
        if (provider != null) {
            // Null after 30 s, which falls through to the remembered fixes.
            val current = withTimeoutOrNull(30_000) {
                suspendCancellableCoroutine { cont ->
                    val cancel = CancellationSignal()
                    // A timeout cancels the coroutine, and this also cancels the platform request.
                    cont.invokeOnCancellation { cancel.cancel() }
                    // The callback runs on the main thread and may deliver null, which also falls
                    // back.
                    manager.getCurrentLocation(provider, cancel, context.mainExecutor) { cont.resume(it) }
                }
            }
            if (current != null) return current
        }
    }
    // Newest by wall-clock time among the enabled providers; null if none remembers a fix.
    return enabled.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
}
