/*
 * Tests the timeline. Positions are written straight into the device's timeline, then read back
 * through the day list, the map track and a GPX export, and finally deleted day by day and in
 * full. PickedDocs is a documents provider under the authority test.docs. export answers the
 * create-document request with either a plain file Uri or a document Uri whose output stream
 * always fails. The second test checks that the failed write leaves no file behind, which relies
 * on PickedDocs.deleteDocument.
 */
package com.peltanex.app

import android.Manifest.permission.MANAGE_DOCUMENTS
import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsProvider
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.OutputStream
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The documents app the export's picker saves into: it deletes the files it made when asked. */
class PickedDocs : DocumentsProvider() {
    /**
     * Ids are file names inside this cache folder, which is how deleteDocument finds the file it
     * was asked about.
     */
    val dir: File get() = File(context!!.cacheDir, "docs")

    override fun onCreate() = true
    /**
     * The query methods return cursors with a single column and no rows, so the provider answers
     * queries but lists nothing.
     */
    override fun queryRoots(projection: Array<out String>?) = MatrixCursor(arrayOf(DocumentsContract.Root.COLUMN_ROOT_ID))
    override fun queryDocument(id: String, projection: Array<out String>?) = MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID))
    override fun queryChildDocuments(parent: String, projection: Array<out String>?, sortOrder: String?) =
        MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID))
    /**
     * Opening always fails; in the full case, writing goes through the output stream registered in
     * export.
     */
    override fun openDocument(id: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
        throw FileNotFoundException(id)
    /**
     * The result of delete() is ignored, so deleting a file that is already gone does nothing.
     */
    override fun deleteDocument(id: String) { File(dir, id).delete() }
}

class TimelineTest : LaunchedAppTest() {
    /**
     * 10:00 UTC on 5 March; notes below are offsets from it in milliseconds.
     */
    private val march5 = Instant.parse("2024-03-05T10:00:00Z").toEpochMilli()

    private fun note(vararg points: Pair<Long, Double>) = runBlocking {
        // Every note has longitude 13.4 and the same third argument 5u; only the time and the
        // latitude vary.
        for ((time, lat) in points) Account.device!!.noteTimeline(lat, 13.4, 5u, time)
    }

    /**
     * Taps Export and answers the picker: the file is made, then given by its plain file Uri; on a
     * [full] disk it is given as the documents app's, where writing it fails.
     */
    private fun export(full: Boolean): File {
        // A fresh provider is made on each export call, with MANAGE_DOCUMENTS needed for both
        // reading and writing.
        val docs = Robolectric.buildContentProvider(PickedDocs::class.java).create(ProviderInfo().apply {
            authority = "test.docs"; exported = true; grantUriPermissions = true
            readPermission = MANAGE_DOCUMENTS; writePermission = MANAGE_DOCUMENTS
        }).get()
        tap("timeline-export")
        // The picker is expected to suggest this name, built from the selected day.
        val file = File(docs.dir.apply { mkdirs() }, "peltanex-2024-03-05.gpx")
        onActivity {
            val asked = shadowOf(it).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.action)
            assertEquals(file.name, asked.getStringExtra(Intent.EXTRA_TITLE))
            // The file exists before the result is given back, so if a failed export leaves it,
            // gpx.exists() shows that.
            file.createNewFile()
            // In the full case, any write to the document Uri throws IOException on its first
            // byte.
            val uri = if (!full) Uri.fromFile(file) else DocumentsContract.buildDocumentUri("test.docs", file.name).also {
                shadowOf(context.contentResolver).registerOutputStreamSupplier(it) {
                    object : OutputStream() { override fun write(b: Int) = throw IOException("no room left") }
                }
            }
            shadowOf(it).receiveResult(asked, Activity.RESULT_OK, Intent().setData(uri))
        }
        return file
    }

    @Test
    fun keepLookBackExportAndForget() {
        account()
        launch()
        tap("timeline")
        shows("timeline-state", "Nothing is recorded.")
        tap("timeline-switch")
        shows("timeline-state", "Recorded while")
        // 5_400_000 ms is 90 minutes, so two notes fall on 5 March at 10:00 and 11:30; 86_400_000
        // ms puts the third at 10:00 on 6 March.
        note(march5 to 52.5, march5 + 5_400_000 to 52.6, march5 + 86_400_000 to 52.7)
        tapText("Done")
        tap("timeline")
        see("timeline-day-2024-03-06")
        tap("timeline-day-2024-03-05")
        // Only the two notes from 5 March count for that day.
        shows("timeline-summary", "2 positions, from ")
        val track = styleWith("track").getSource("track") as GeoJsonSource
        // The track is one LineString in longitude, latitude order: 13.4, 52.5 then 13.4, 52.6.
        assertEquals(listOf(Point.fromLngLat(13.4, 52.5), Point.fromLngLat(13.4, 52.6)),
            (track.featureCollection.features()!![0].geometry() as LineString).coordinates())

        val gpx = export(full = false)
        shows("notice", "Saved.")
        val text = gpx.readText()
        assertTrue(text.contains("<gpx version=\"1.1\""))
        // Times are written in UTC with milliseconds, one for each of the two notes from 5 March.
        assertEquals(listOf("2024-03-05T10:00:00.000Z", "2024-03-05T11:30:00.000Z"),
            Regex("<time>(.*?)</time>").findAll(text).map { it.groupValues[1] }.toList())

        // Forgetting the day removes it from the list, while the day from 6 March is then cleared
        // by forget-all.
        tap("timeline-forget-day")
        tap("confirm-delete")
        shows("notice", "That day was deleted.")
        gone("timeline-day-2024-03-05")
        tap("timeline-forget-all")
        tap("confirm-delete")
        see("timeline-empty")
        // After forgetting everything, the switch turns recording off; the device is checked below
        // for no days and the timeline off.
        tap("timeline-switch")
        shows("timeline-state", "Nothing is recorded.")
        runBlocking {
            assertEquals(0, Account.device!!.timelineDays().size)
            assertFalse(Account.device!!.timelineOn())
        }
    }

    @Test
    fun failedExportLeavesNoFile() {
        runBlocking { account().keepTimeline(true) }
        note(march5 to 52.5)
        launch()
        tap("timeline")
        tap("timeline-day-2024-03-05")
        val gpx = export(full = true)
        shows("problem", "The file could not be written.")
        // The file the picker made is gone after the failed write.
        assertFalse(gpx.exists())
    }
}
