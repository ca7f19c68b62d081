/*
 * Shows the people who share a position on a map and as a list beneath it. MapScreen filters the
 * incoming positions, gets a long-lived map view from rememberMapView and, whenever map
 * availability or the people change, builds a style document with styleJson. It sets that style on
 * the map and then lets showPeople add the dots, names and camera framing. rememberMapView ties
 * the view's start, resume, pause, stop and destroy calls to the host lifecycle, and MapBox places
 * that same view in the layout with a credit line drawn over it.
 */
package com.peltanex.app

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.peltanex.core.SharedPosition
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.expressions.Expression.color
import org.maplibre.android.style.expressions.Expression.get
import org.maplibre.android.style.expressions.Expression.literal
import org.maplibre.android.style.expressions.Expression.switchCase
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.PropertyFactory.circleColor
import org.maplibre.android.style.layers.PropertyFactory.circleOpacity
import org.maplibre.android.style.layers.PropertyFactory.circleRadius
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeColor
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeWidth
import org.maplibre.android.style.layers.PropertyFactory.textField
import org.maplibre.android.style.layers.PropertyFactory.textFont
import org.maplibre.android.style.layers.PropertyFactory.textHaloColor
import org.maplibre.android.style.layers.PropertyFactory.textHaloWidth
import org.maplibre.android.style.layers.PropertyFactory.textOffset
import org.maplibre.android.style.layers.PropertyFactory.textSize
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Point

/** The people who are on the map: a MapLibre view with a dot per person,
 *  and a line per person below it. */
@Composable
fun MapScreen(model: Model) {
    val context = LocalContext.current
    // Only people with a position are kept, for both the list and the map, so showPeople can
    // unwrap every position it is given.
    val people = model.incoming.filter { it.position != null }
    val mapView = rememberMapView(model.home, model.homeCa)
    // mapReady has three states: true selects the tiled style, false and null both give the plain
    // background, and only false shows the missing-map note below.
    val mapReady = model.mapReady

    // Load (and refresh) the style whenever map availability or the people on it change.
    LaunchedEffect(mapReady, people) {
        // The document is built inside the effect, so each change of the key values rebuilds it;
        // home is read from the model at that moment but is not itself a key.
        val json = styleJson(context, model.home, model.mapReady == true)
        mapView.getMapAsync { map ->
            // Our own line credits the map on top of the view.
            map.uiSettings.isAttributionEnabled = false
            @Suppress("DEPRECATION")
            map.uiSettings.isLogoEnabled = false
            // Setting a new style drops the previous sources and layers, so each run starts
            // without the people source and showPeople adds it afresh.
            map.setStyle(Style.Builder().fromJson(json)) { result ->
                showPeople(map, result, people)
            }
        }
    }

    Column {
        MapBox(mapView)
        Column(Modifier.padding(16.dp)) {
            if (model.mapReady == false) {
                Text(
                    "Your server has no map yet: people are shown on a plain " +
                        "background. Its operator can add one (tools/map-data.sh).",
                    Modifier.testTag("map-missing"),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            if (people.isEmpty()) {
                Text("Nobody on the map yet.", Modifier.testTag("map-empty"))
            }
            for (person in people) {
                // The list falls back to "Someone" for a blank name, while the map label uses "?".
                val name = person.name.ifBlank { "Someone" }
                val mode = if (person.position?.approximate == true) " (area)" else ""
                val live = if (person.live) "" else ", last seen"
                // The tag carries at most the first eight characters of the id; a shorter id is
                // used whole.
                Text("$name$mode$live", Modifier.testTag("map-person-${person.userId.take(8)}"))
            }
            TextButton(onClick = { model.home() }) { Text("Back") }
        }
    }
}

/** The map widget, owned across recompositions; it follows the lifecycle
 *  of the screen's owner and is destroyed when it leaves the composition. */
@Composable
fun rememberMapView(home: String, homeCa: ByteArray?): MapView {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The map's network setup goes in before the view makes its first request.
    val view = remember {
        // This runs once, inside remember, so it comes before the MapView is constructed; remember
        // has no keys, so later changes to home or homeCa neither rerun it nor rebuild the view.
        MapNetwork.install(context, home, homeCa)
        // onCreate is called here with no saved state, which is why the observer below ignores
        // ON_CREATE.
        MapView(context).also { it.onCreate(null) }
    }
    DisposableEffect(lifecycle) {
        // ON_CREATE and ON_DESTROY are not forwarded, because creation happens at construction and
        // destruction in onDispose.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> view.onStart()
                Lifecycle.Event.ON_RESUME -> view.onResume()
                Lifecycle.Event.ON_PAUSE -> view.onPause()
                Lifecycle.Event.ON_STOP -> view.onStop()
                else -> Unit
            }
        }
        // Adding an observer replays the events up to the owner's current state, so a view made
        // while the owner is already resumed still receives onStart and onResume here.
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
            // The view steps back down in the reverse order of the forwarded events. A view
            // leaving while resumed gets onPause, then onStop, then onDestroy, and one leaving
            // while only created gets onDestroy alone.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                view.onPause()
            }
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                view.onStop()
            }
            view.onDestroy()
        }
    }
    return view
}

/**
 * Lays the map out across the width at a fixed 420 dp height, with the data credit drawn over its
 * bottom-end corner. The factory hands over the view made by rememberMapView rather than making a
 * new one, so that function keeps control of the view's lifetime.
 */
@Composable
fun MapBox(view: MapView) {
    Box(
        Modifier
            .fillMaxWidth()
            .height(420.dp),
    ) {
        AndroidView(
            factory = { view },
            modifier = Modifier
                .fillMaxWidth()
                .height(420.dp)
                .testTag("map"),
        )
        // Credits the map data in the corner of the view.
        Text(
            "© OpenStreetMap contributors",
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(4.dp),
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * The style document the engine takes: the bundled map-style.json with
 * `{HOME}` replaced by the home address, or, when the server has no tiles,
 * a plain style that draws nothing but a background.
 */
fun styleJson(context: Context, home: String, haveTiles: Boolean): String {
    // The plain document has no sources and a single background layer, so it makes no tile
    // requests.
    if (!haveTiles) {
        return """{"version":8,"name":"plain","sources":{},"layers":[""" +
            """{"id":"background","type":"background","paint":{"background-color":"#f2efe9"}}]}"""
    }
    // use closes the asset stream after reading. The bytes are decoded as UTF-8, and every {HOME}
    // occurrence is replaced, not only the first.
    return context.assets.open("map-style.json").use { it.readBytes().decodeToString() }
        .replace("{HOME}", home)
}

/** Drop one dot per person and frame them all. A style that already has
 *  the people source is left alone. */
private fun showPeople(map: MapLibreMap, style: Style, people: List<SharedPosition>) {
    // When the source is already there, the function returns before adding anything, camera move
    // included, so the source and layer ids below are never added twice to one style.
    if (style.getSource("people") != null) return

    // The !! relies on MapScreen having filtered out people without a position.
    val features = people.map { person ->
        val position = person.position!!
        // GeoJSON points take longitude first, the reverse of the LatLng order used for the camera
        // below.
        Feature.fromGeometry(Point.fromLngLat(position.longitude, position.latitude)).apply {
            addStringProperty("name", person.name.ifBlank { "?" })
            // These boolean properties drive the switchCase expressions below. For example, an
            // approximate, last-seen person is drawn as a grey disc of radius 28 at 0.25 opacity,
            // and an exact, live one as a purple dot of radius 8 at 0.9.
            addBooleanProperty("area", position.approximate)
            addBooleanProperty("live", person.live)
        }
    }
    style.addSource(GeoJsonSource("people", FeatureCollection.fromFeatures(features)))

    // An area position is a large faint disc, an exact one a small dot;
    // live people are purple, last-seen ones grey.
    style.addLayer(
        CircleLayer("people-dots", "people").withProperties(
            circleRadius(
                switchCase(
                    Expression.get("area"),
                    literal(28.0f),
                    literal(8.0f),
                ),
            ),
            circleColor(
                switchCase(
                    Expression.get("live"),
                    color(0xFF6D28D9.toInt()),
                    color(0xFF8A8A8A.toInt()),
                ),
            ),
            circleOpacity(
                switchCase(
                    Expression.get("area"),
                    literal(0.25f),
                    literal(0.9f),
                ),
            ),
            circleStrokeWidth(2.0f),
            circleStrokeColor("#ffffff"),
        ),
    )

    // Labels are taken from the name property, and the text offset of 0, 1.4 ems places each name
    // just below its dot.
    style.addLayer(
        SymbolLayer("people-names", "people").withProperties(
            textField(get("name")),
            textFont(arrayOf("Noto Sans Medium")),
            textSize(13.0f),
            textOffset(arrayOf(0f, 1.4f)),
            textHaloColor("#ffffff"),
            textHaloWidth(1.5f),
        ),
    )

    // Frame the people; with one person, center there at a town-sized zoom.
    val coords = people.mapNotNull { it.position }.map { position -> LatLng(position.latitude, position.longitude) }
    // With no people, the camera is left where it is.
    if (coords.size == 1) {
        // Assigning cameraPosition moves the camera at once, without animation.
        map.cameraPosition = CameraPosition.Builder()
            .target(coords[0])
            .zoom(13.0)
            .build()
    } else if (coords.size > 1) {
        // With several people, for example two in different cities, the bounds span both, and
        // easeCamera animates to fit them with 80 pixels of padding on each side.
        val bounds = LatLngBounds.Builder().includes(coords).build()
        map.easeCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80))
    }
}
