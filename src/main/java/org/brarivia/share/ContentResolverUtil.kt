package org.brarivia.share

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File

object ContentResolverUtil {
    /** Copies the content behind [uri] into a cache file for upload. */
    fun toUploadFile(context: Context, uri: Uri, fallbackName: String = "share.bin"): UploadFile {
        val resolver = context.contentResolver
        val name = queryDisplayName(context, uri) ?: fallbackName
        // MIME lookup order: the provider's type, then the display name's extension, then
        // octet-stream. For "report.pdf" the lookup uses "pdf". A name without a dot gives "",
        // which maps to nothing.
        val mime = resolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substringAfterLast('.', ""))
            ?: "application/octet-stream"

        // The display name comes from another app; keep it from escaping the cache directory.
        val dest = File(context.cacheDir, "upload-${System.currentTimeMillis()}-${name.replace('/', '_')}")
        // If the resolver returns no stream, this throws IllegalArgumentException before any
        // output file is opened. A copy that fails part way is deleted.
        try {
            resolver.openInputStream(uri)?.use { input ->
                dest.outputStream().use { output -> input.copyTo(output) }
            } ?: throw IllegalArgumentException("Cannot open $uri")
        } catch (e: Exception) {
            dest.delete()
            throw e
        }
        return UploadFile(dest, name, mime)
    }

    fun textToUploadFile(context: Context, text: String): UploadFile {
        val dest = File(context.cacheDir, "share-${System.currentTimeMillis()}.txt")
        dest.writeText(text)
        return UploadFile(dest, dest.name, "text/plain")
    }

    /**
     * A failed query, an empty cursor or a missing column all return null, so the caller falls
     * back to fallbackName.
     */
    private fun queryDisplayName(context: Context, uri: Uri): String? {
        try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (idx >= 0) return cursor.getString(idx)
                    }
                }
        } catch (e: Exception) {
        }
        return null
    }

    fun displayName(context: Context, uri: Uri): String? = queryDisplayName(context, uri)
}
