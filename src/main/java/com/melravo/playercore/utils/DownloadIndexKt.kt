/*
 * Turns an IOException into null, so a failed read looks the same as a missing download.
 */
package com.melravo.playercore.utils

import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadIndex
import java.io.IOException

fun DownloadIndex.getDownloadOrNull(id: String): Download? = try {
    getDownload(id)
} catch (e: IOException) {
    null
}
