package com.peltanex.app

import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.IOException

/// Read a picked CA bundle, stopping once more than 16 KB has been read, so an
/// oversized file is never read in full. A picked file can be any size, so it's
/// measured as it streams rather than trusted.
@Throws(IOException::class)
internal fun Model.readCaBytes(uri: Uri): ByteArray? {
    val input = context.contentResolver.openInputStream(uri) ?: return null
    return input.use { stream ->
        val buffer = ByteArrayOutputStream()
        val chunk = ByteArray(4096)
        // Reading continues while the buffer holds exactly 16384 bytes, so an oversized file comes
        // back longer than 16384 bytes (at most 20480), never silently cut to the limit.
        while (buffer.size() <= Model.MAX_CA) {
            val read = stream.read(chunk)
            if (read < 0) break
            buffer.write(chunk, 0, read)
        }
        buffer.toByteArray()
    }
}
