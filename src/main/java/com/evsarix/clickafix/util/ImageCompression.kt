package com.evsarix.clickafix.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

/**
 * Shrinks a picture for upload: at most MAX_EDGE pixels on its longer side, turned upright from
 * its EXIF orientation, saved as a new JPEG in the app's cache. The source file is left as is.
 */
class ImageCompression(private val context: Context) {

    /**
     * Pixels on the longer side. QUALITY is the JPEG quality, 0–100.
     */
    private val MAX_EDGE = 1280
    private val QUALITY = 80

    /**
     * Returns the path of the compressed copy, or "" when the file can't be read as an image.
     */
    fun compressImage(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        try {
            val options = BitmapFactory.Options()
            // A bounds-only decode reads the size without allocating pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            if (options.outWidth <= 0 || options.outHeight <= 0) return ""

            var sampleSize = 1
            // Halves until one more halving would drop below MAX_EDGE. Example: 4000x3000 gives
            // sampleSize 2 and decodes at 2000x1500, which the matrix then scales to 1280x960.
            while (maxOf(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_EDGE) {
                sampleSize *= 2
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = sampleSize
            val decoded = BitmapFactory.decodeFile(path, options) ?: return ""

            val matrix = Matrix()
            val longer = maxOf(decoded.width, decoded.height)
            // Images already within MAX_EDGE are not enlarged.
            if (longer > MAX_EDGE) {
                val scale = MAX_EDGE.toFloat() / longer
                matrix.postScale(scale, scale)
            }
            // Orientation is read from the source file, because the decoded bitmap carries no
            // EXIF.
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            }
            val bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)

            val dir = File(context.cacheDir, "compressed")
            dir.mkdirs()
            val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
            // A new file per call; the source is never overwritten.
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)
            }
            return file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
