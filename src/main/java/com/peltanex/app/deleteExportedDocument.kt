package com.peltanex.app

import android.net.Uri
import android.provider.DocumentsContract

/** Deletes an exported document; a failed delete is ignored. */
suspend fun Model.deleteExportedDocument(uri: Uri): Any =
    try {
        // Yields deleteDocument's Boolean on return and Unit on a throw, hence Any.
        DocumentsContract.deleteDocument(context.contentResolver, uri)
    } catch (e: Exception) {
        // A thrown failure becomes Unit, never false.
        Unit
    }
