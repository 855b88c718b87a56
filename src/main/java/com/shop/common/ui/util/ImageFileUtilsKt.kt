/*
 * Builds timestamped JPEG paths in an app-private images folder and turns them into content URIs
 * through the FileProvider whose authority is the package name plus ".provider".
 */
package com.shop.common.ui.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

fun Context.createImageFile(fileName: String = "alsaria"): File {
    val customDirectory = File(filesDir, "alsaria_app_images")
    if (!customDirectory.exists()) {
        customDirectory.mkdirs()
    }
    // The stamp has second resolution, so two calls in one second with one name give the same
    // path.
    val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())

    return File(customDirectory, "${fileName}_$timeStamp.jpg")
}

fun Context.getPhotoUri(photoFile: File): Uri {
    return  FileProvider.getUriForFile(
        this,
        this.packageName + ".provider",
        photoFile
    )
}
