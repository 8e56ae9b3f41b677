package com.evsarix.clickafix.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream

/**
 * Turns a picked Uri into a file path the app can read. A file Uri gives its own path; a content
 * or document Uri is copied into the app's cache (scoped storage gives no direct path) and the
 * copy's path is returned. Null when the content can't be read.
 */
object RealPathUtil {

    fun getRealPathFromURIAPI19(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE.equals(uri.scheme, ignoreCase = true)) {
            // A file Uri's own path is returned without copying. It can be null.
            return uri.path
        }
        return try {
            val resolver = context.contentResolver
            // A provider that gives no stream yields null.
            val input = resolver.openInputStream(uri) ?: return null
            val dir = File(context.cacheDir, "picked")
            dir.mkdirs()
            // The millisecond prefix keeps a new copy from overwriting an earlier one with the
            // same name.
            val file = File(dir, System.currentTimeMillis().toString() + "_" + fileName(context, uri))
            input.use { source ->
                FileOutputStream(file).use { target -> source.copyTo(target) }
            }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The display name the provider gives, else a name from the last path segment and the MIME type.
     */
    private fun fileName(context: Context, uri: Uri): String {
        try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val name = cursor.getString(0)
                    // '/' is replaced so a provider's name cannot point into another directory.
                    if (!name.isNullOrEmpty()) return name.replace("/", "_")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Falls back to "jpg" when the provider reports no MIME type or the type has no known
        // extension.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri)) ?: "jpg"
        // Example: last segment "image:42" with type image/png gives "42.png".
        return (uri.lastPathSegment ?: "file").substringAfterLast('/').substringAfterLast(':') + "." + extension
    }
}
