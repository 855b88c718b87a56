/*
 * Writes a Bitmap into this file with the given format and quality, returning the path;
 * IOExceptions propagate.
 */
package app.util3

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@Throws(IOException::class)
fun File.saveBitmap(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int): String {
    FileOutputStream(this).use { fos ->
        bitmap.compress(format, quality, fos)
        fos.flush()
    }
    return path
}
