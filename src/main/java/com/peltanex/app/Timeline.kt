/*
 * Compose screens for a private location timeline: a list screen that switches recording on or
 * off, lists the recorded days and offers to delete everything, and a day screen that maps one
 * day's positions, summarises their times in UTC, exports them as GPX and deletes that day. Both
 * screens read their state from Model and hand every action back to it, disabling most controls
 * while model.busy is set. Every deletion goes through the shared Confirm dialog, whose visibility
 * is kept in rememberSaveable state. On the day screen, the map is restyled whenever map readiness
 * or the point list changes, and showTrack draws the track and moves the camera.
 */
package com.peltanex.app

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.peltanex.core.TimelinePoint
import java.text.DateFormat
import java.util.Date
import java.util.TimeZone
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

@Composable
fun TimelineScreen(model: Model) {
    // Whether the "forget everything" confirmation is showing.
    val confirming = rememberSaveable { mutableStateOf(false) }
    Page {
        Title("Your timeline")
        Text(
            "Keep a record of where you were, for you alone. It is encrypted on this phone, and " +
                "only your own devices can read it: your server cannot, and nobody you share with " +
                "sees it. (Showing a day on the map asks your server for the map of that area, " +
                "as the people map does.)",
            style = MaterialTheme.typography.bodyMedium,
        )
        // One switch decides whether the timeline is recorded.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Keep my timeline", Modifier.weight(1f))
            // The switch reflects model.timelineOn and passes the new checked value straight to
            // keepTimeline, so its position changes only when the model updates timelineOn.
            Switch(
                checked = model.timelineOn,
                onCheckedChange = model::keepTimeline,
                modifier = Modifier.testTag("timeline-switch")
                    .semantics { contentDescription = "Keep my timeline" },
                enabled = !model.busy,
            )
        }
        // The explanation follows the same timelineOn flag as the switch, so the text and the
        // switch always agree.
        Text(
            if (model.timelineOn)
                "Recorded while Peltanex uses your location (the switch on the home screen), even " +
                    "while sharing is paused. Turning this off stops recording; what is recorded " +
                    "stays until you delete it."
            else
                "Nothing is recorded.",
            Modifier.testTag("timeline-state"),
            style = MaterialTheme.typography.bodySmall,
        )
        model.notice?.let { Text(it, Modifier.testTag("notice")) }
        // An empty timeline is said outright.
        if (model.timelineDays.isEmpty()) {
            Text("No days recorded.", Modifier.testTag("timeline-empty"))
        } else {
            Text("Days (UTC)", style = MaterialTheme.typography.titleMedium)
        }
        // Each recorded day becomes a full-width button that opens that day through
        // openTimelineDay; its test tag carries the day's date.
        for (day in model.timelineDays) {
            Card(Modifier.fillMaxWidth()) {
                TextButton(
                    onClick = { model.openTimelineDay(day) },
                    modifier = Modifier.fillMaxWidth().padding(4.dp).testTag("timeline-day-${day.date}"),
                    enabled = !model.busy,
                ) { Text(day.date) }
            }
        }
        // The forget-all button only opens the confirmation dialog; nothing is deleted until
        // Delete is pressed there.
        if (model.timelineDays.isNotEmpty()) {
            OutlinedButton(
                onClick = { confirming.value = true },
                modifier = Modifier.testTag("timeline-forget-all"),
                enabled = !model.busy,
            ) { Text("Forget my whole timeline") }
        }
        Problem(model)
        TextButton(onClick = model::home) { Text("Done") }
    }
    // The dialog is closed before forgetTimeline(true) runs, and true here asks for the whole
    // timeline, where the day screen passes false for a single day.
    if (confirming.value) {
        Confirm(
            text = "Delete your whole timeline? It cannot be brought back.",
            busy = model.busy,
            onYes = { confirming.value = false; model.forgetTimeline(true) },
            onNo = { confirming.value = false },
        )
    }
}

/**
 * Shows one day of the timeline, chosen earlier through openTimelineDay, on a map with a summary,
 * an export button and a delete button.
 */
@Composable
fun TimelineDayScreen(model: Model) {
    // With no day selected the screen draws nothing at all.
    val day = model.timelineDay ?: return
    val points = model.timelinePoints
    val context = LocalContext.current
    val confirming = rememberSaveable { mutableStateOf(false) }

    // CreateDocument asks the user where to save the file; a cancelled picker returns a null uri,
    // and then nothing is exported.
    val exporter = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/gpx+xml"),
    ) { uri -> if (uri != null) model.exportTimelineDay(uri) }

    val view = rememberMapView(model.home, model.homeCa)
    // Keyed on mapReady and points, this effect reruns when either changes. It passes true to
    // styleJson only when mapReady is exactly true, so null counts as false. Because setStyle
    // replaces the whole style, each rerun starts without a track source, and showTrack then draws
    // the current points.
    LaunchedEffect(model.mapReady, points) {
        val base = styleJson(context, model.home, model.mapReady == true)
        view.getMapAsync { map ->
            // The attribution and logo corners are hidden.
            map.uiSettings.isAttributionEnabled = false
            map.uiSettings.isLogoEnabled = false
            map.setStyle(Style.Builder().fromJson(base)) { style -> showTrack(map, style, points) }
        }
    }
    Column(Modifier.fillMaxSize()) {
        MapBox(view)
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Title(day.date)
            // Times are formatted in UTC so they match the UTC dates used to label the days.
            val clock = DateFormat.getTimeInstance(DateFormat.SHORT).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            // A day with nothing on it says so in words.
            Text(
                when {
                    points.isEmpty() -> "Nothing recorded this day."
                    // The summary reads the first and last entries of the list, so three points
                    // give a line such as "3 positions, from 8:05 AM to 5:40 PM UTC", with the
                    // clock style set by the device locale.
                    points.size == 1 -> "1 position, at ${clock.format(Date(points[0].timeMs.toLong()))} UTC."
                    else ->
                        "${points.size} positions, from " +
                            "${clock.format(Date(points.first().timeMs.toLong()))} to " +
                            "${clock.format(Date(points.last().timeMs.toLong()))} UTC."
                },
                Modifier.testTag("timeline-summary"),
            )
            model.notice?.let { Text(it, Modifier.testTag("notice")) }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // Export is offered only when the day has points, and the suggested file name is
                // "peltanex-" followed by the day's date and ".gpx".
                Button(
                    onClick = { exporter.launch("peltanex-${day.date}.gpx") },
                    modifier = Modifier.testTag("timeline-export"),
                    enabled = !model.busy && points.isNotEmpty(),
                ) { Text("Export as GPX…") }
                OutlinedButton(
                    onClick = { confirming.value = true },
                    modifier = Modifier.testTag("timeline-forget-day"),
                    enabled = !model.busy,
                ) { Text("Forget this day") }
            }
            Problem(model)
            // Going back is blocked while the model is busy, unlike the Done button on the list
            // screen.
            TextButton(onClick = model::timelineScreen, enabled = !model.busy) { Text("Back to the timeline") }
        }
    }
    if (confirming.value) {
        Confirm(
            text = "Delete ${day.date} from your timeline? It cannot be brought back.",
            busy = model.busy,
            onYes = { confirming.value = false; model.forgetTimeline(false) },
            onNo = { confirming.value = false },
        )
    }
}

/**
 * Asks before a deletion. Tapping outside the dialog counts as Keep, and only Delete is disabled
 * while busy, so the dialog can always be dismissed.
 */
@Composable
private fun Confirm(text: String, busy: Boolean, onYes: () -> Unit, onNo: () -> Unit) {
    AlertDialog(
        onDismissRequest = onNo,
        confirmButton = {
            TextButton(onClick = onYes, modifier = Modifier.testTag("confirm-delete"), enabled = !busy) {
                Text("Delete")
            }
        },
        dismissButton = { TextButton(onClick = onNo) { Text("Keep") } },
        text = { Text(text) },
    )
}

// Draws the day's track in its own source, with dots on its first and last position.
// Does nothing if the track is already there or there are no points.
private fun showTrack(map: MapLibreMap, style: Style, points: List<TimelinePoint>) {
    if (style.getSource("track") != null || points.isEmpty()) return
    // GeoJSON points take longitude before latitude, which is the reverse of the LatLng order used
    // for the camera below.
    val lnglats = points.map { Point.fromLngLat(it.longitude, it.latitude) }
    val features = mutableListOf<Feature>()
    // A line needs at least two positions, so a one-point day has no line and only the two end
    // dots.
    if (lnglats.size > 1) {
        features.add(Feature.fromGeometry(LineString.fromLngLats(lnglats)))
    }
    // The "end" property marks the two end dots. With a single point, both dots sit on the same
    // spot.
    features.add(Feature.fromGeometry(lnglats.first()).apply { addStringProperty("end", "start") })
    features.add(Feature.fromGeometry(lnglats.last()).apply { addStringProperty("end", "last") })
    style.addSource(GeoJsonSource("track", FeatureCollection.fromFeatures(features)))
    style.addLayer(LineLayer("track-line", "track").withProperties(
        PropertyFactory.lineColor("#6D28D9"),
        PropertyFactory.lineWidth(4f),
        PropertyFactory.lineOpacity(0.8f),
    ))
    // Filtering on the "end" property keeps the circle layer to the two marked dots, so the
    // positions along the line get no dots.
    style.addLayer(CircleLayer("track-ends", "track").withProperties(
        PropertyFactory.circleRadius(7f),
        PropertyFactory.circleColor("#6D28D9"),
        PropertyFactory.circleStrokeWidth(2f),
        PropertyFactory.circleStrokeColor("#ffffff"),
    ).withFilter(Expression.has("end")))
    // Repeated positions are removed first. For example, three points all at the same coordinates
    // leave one spot, which is centred at zoom 15 instead of being fitted as bounds.
    val spots = points.map { LatLng(it.latitude, it.longitude) }.distinct()
    if (spots.size == 1) {
        // A single spot has no bounds to fit, so centre on it instead.
        map.cameraPosition =
            CameraPosition.Builder().target(spots[0]).zoom(15.0).build()
        return
    }
    val bounds = LatLngBounds.Builder().includes(spots).build()
    // With two or more distinct spots, the camera eases to fit all of them, with a padding of 80
    // around the edges.
    map.easeCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80))
}
