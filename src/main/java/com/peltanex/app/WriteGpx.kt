package com.peltanex.app

import android.net.Uri
import java.io.IOException

/// Write the GPX text to the URI the picker chose, truncating ("wt") whatever
/// the file held before.
@Throws(IOException::class)
internal fun Model.writeGpx(gpx: String?, uri: Uri) {
    val text = gpx ?: throw IOException("nothing to write")
    // use yields Unit once the stream opens, so the throw below fires only for a null stream.
    context.contentResolver.openOutputStream(uri, "wt")?.use { output ->
        output.write(text.toByteArray(Charsets.UTF_8))
    } ?: throw IOException("the file could not be opened")
}
