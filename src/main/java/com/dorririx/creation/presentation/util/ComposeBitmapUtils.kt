/*
 * Renders a laid-out view into a bitmap, optionally downscales it, writes it as PNG to the app's
 * external pictures folder and returns the file path. The extension suspends so that drawing
 * happens on the main thread, then hands the bitmap to the private file-writing helper.
 */
package com.dorririx.creation.presentation.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun View.createBitmapFromViewAndSaveToFile(context: Context, needProcessedImage: Boolean, fileNamePreFix:String): String {
    val imageWidth = if(needProcessedImage) 480 else this.width
    // Keeps the view's aspect ratio: a 1080x1920 view scaled to 480 wide gives 480*(1920/1080)=853
    // high.
    val imageHeight = (imageWidth * (this.height.toFloat() / this.width)).toInt()
    val bitmap = Bitmap.createBitmap(
        this.width,
        this.height,
        Bitmap.Config.ARGB_8888
    )
    // The view has to be drawn on the main thread
    withContext(Dispatchers.Main) {
        this@createBitmapFromViewAndSaveToFile.draw(Canvas(bitmap))
    }
    val scaledBitmap = Bitmap.createScaledBitmap(
        bitmap,
        imageWidth,
        imageHeight,
        true
    )
    return saveBitmapToFile(
        File(
            context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES
            ), "${fileNamePreFix}_${System.currentTimeMillis()}.png"
        ), scaledBitmap, Bitmap.CompressFormat.PNG, 100
    )
}

private fun saveBitmapToFile(
    file: File,
    bitmap: Bitmap,
    format: Bitmap.CompressFormat,
    quality: Int,
): String {
    // use closes the stream even if compress throws, and the path is returned only after the
    // write.
    FileOutputStream(file).use { out ->
        bitmap.compress(format, quality, out)
        out.flush()
    }
    return file.path
}
