package com.peltanex.app

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Point
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.tiles.TileServer

/** On a phone tall enough for the map screen's Back, which does not scroll into view. */
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "h720dp")
class MapTest : LaunchedAppTest() {
    private val tiles = TileServer.start()

    @After
    fun stopTiles() = tiles.stop()

    /** This phone's account on the tile server's home, made with [ca] as the own-server screen does. */
    private fun meOnTiles(ca: ByteArray?) = runBlocking { Account.create(context, tiles.home, null, ca) }

    @Test
    fun peopleOnTheMap() {
        val me = meOnTiles(tiles.caPem)
        val ann = annSharingWith(me, tiles.home)
        launch()
        tap("open-map")
        see("map-person-${id8(ann)}")
        var style = styleWith("people")
        assertTrue(style.json.contains("\"pmtiles://${tiles.home}/map/tiles.pmtiles\""))
        val people = (style.getSource("people") as GeoJsonSource).featureCollection.features()!!
        assertEquals(listOf(Point.fromLngLat(13.405, 52.52)), people.map { it.geometry() })
        assertEquals("Ann", people[0].getStringProperty("name"))
        gone("map-missing")

        tiles.stop()
        tapText("Back")
        tap("open-map")
        see("map-missing")
        see("map-person-${id8(ann)}")
        style = styleWith("people")
        assertFalse(style.json.contains("pmtiles"))
    }

    /** The map trusts the home CA it was given, and reads from home alone. */
    @Test
    fun mapTrustsOnlyItsHome() {
        val me = meOnTiles(null)
        annSharingWith(me, tiles.home)
        launch()
        tap("open-map")
        see("map-missing")

        val other = TileServer.start()
        try {
            MapNetwork.install(context, other.home, tiles.caPem)
            assertTrue(MapNetwork.haveTiles(other.home))
            assertFalse(MapNetwork.haveTiles(tiles.home))
        } finally {
            other.stop()
        }
    }
}
