/*
 * Builds MediaMetaResult values for a media item from one of three sources: an in-memory bitmap, a
 * size read from a file path, or a video configuration from the retriever. Each path gets a width
 * and height and passes them to normalizedPosition, which compares them to the screen aspect
 * ratio. The result is wrapped together with the source label and the original item path. When
 * measuring fails, the result has no size and a position of 0.0. fromRetriever also drops the
 * duration in that case and uses placeholder track info.
 */
package com.dorririx.creation.RAVFoundation.datatracker

import android.graphics.Bitmap
import com.dorririx.core.util.MediaUtils
import com.dorririx.creation.models.MediaEntry
import com.dorririx.homeImpl.util.ScreenMetrics
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import com.dorririx.creation.RAVFoundation.datatracker.meta.models.media.MediaInfo
import com.dorririx.creation.RAVFoundation.datatracker.meta.models.media.MediaInfoExtras
import com.dorririx.creation.RAVFoundation.datatracker.meta.models.media.MediaMetaResult
import com.dorririx.creation.RAVFoundation.datatracker.meta.models.media.Size
import com.dorririx.creation.RAVFoundation.datatracker.meta.models.media.TrackInfo
import uh.MediaInfoUtils

internal class MediaMetadataRetrieverUtils {
    private val crashReportingManager by lazy { ReportingComponentHolder.component.crashReportingManager() }
    /**
     * Computed once per instance from ScreenMetrics.width and height.
     */
    private val screenAspectRatio = ScreenMetrics.width.toDouble() / ScreenMetrics.height.toDouble()

    /**
     * Example with a 1080 by 1920 screen (ratio 0.5625) and a 1000 by 1000 image: 1000/1000 = 1.0,
     * and dividing by 0.5625 gives about 1.778. Then 1.778 + (1 - 1.778)/2 gives about 1.389,
     * which is the mean of the relative ratio and 1.
     */
    private fun normalizedPosition(width: Int, height: Int): Double {
        // A zero side would cause a division by zero below, so it is logged and answered with 0.0,
        // the same position used when measuring fails.
        if (height == 0 || width == 0) {
            crashReportingManager.logException(IllegalArgumentException("normalized pos cannot be found, h:$height, w:$width"))
            return 0.0
        }
        // media aspect ratio relative to the screen, shifted halfway towards 1
        val orientedImageAspectRatio = height / width.toDouble()
        val constrainedImageAspectRatio = orientedImageAspectRatio / screenAspectRatio

        return constrainedImageAspectRatio + (1f - constrainedImageAspectRatio) / 2f
    }

    fun fromBitmap(
        mediaSource: String,
        bitmap: Bitmap,
        sourceMediaItemAbsolutePath: String?
    ): MediaMetaResult {
        val normalizedPosition = normalizedPosition(bitmap.width, bitmap.height)
        val size = Size(w = bitmap.width, h = bitmap.height)
        val info =
            MediaInfo(mediaSource, size, normalizedPosition, MediaEntry.maxDuration, sourceMediaItemAbsolutePath)
        // A bitmap carries no track data, so the extras keep their defaults and the duration is
        // MediaEntry.maxDuration.
        return MediaMetaResult(info, MediaInfoExtras())
    }

    fun fromPath(
        mediaSource: String,
        path: String,
        sourceMediaItemAbsolutePath: String?
    ): MediaMetaResult {
        val imageDimens = IntArray(2)
        // Only a return of 0 counts as success, and the dimensions are then read from the array
        // the call fills. Any other result gives no size and a position of 0.0 but still keeps
        // MediaEntry.maxDuration.
        val info = when (MediaUtils.getMediaSizeByType(path, imageDimens)) {
            0 -> {
                val (iWidth, iHeight) = imageDimens
                val normalizedPosition = normalizedPosition(iWidth, iHeight)
                MediaInfo(
                    mediaSource,
                    Size(iWidth, iHeight),
                    normalizedPosition,
                    MediaEntry.maxDuration,
                    sourceMediaItemAbsolutePath
                )
            }

            else ->
                MediaInfo(mediaSource, null, 0.0, MediaEntry.maxDuration, sourceMediaItemAbsolutePath)
        }
        return MediaMetaResult(info, MediaInfoExtras())
    }

    fun fromRetriever(
        mediaSource: String,
        path: String,
        sourceMediaItemAbsolutePath: String?
    ): MediaMetaResult {
        // Starts at -1, so if the call never writes a code, the fallback branch below is taken.
        val errorCode = intArrayOf(-1)
        val renderConfig = MediaInfoUtils.getVideoConfig(path, errorCode)
        val (info, extras) = when (errorCode[0]) {
            // Success also needs a non-null config. A 0 code with a null config still falls
            // through to the Unknown track info.
            0 if renderConfig != null -> {
                val oriented = renderConfig.orientation
                val normalizedPosition = normalizedPosition(renderConfig.width, renderConfig.height)
                // A duration of Long.MIN_VALUE becomes null, and a ratio of exactly 1f is stored
                // in TrackInfo as null.
                MediaInfo(
                    mediaSource = mediaSource,
                    size = Size(w = renderConfig.width, h = renderConfig.height),
                    normalizedPosition = normalizedPosition,
                    duration = renderConfig.duration.takeIf { it != Long.MIN_VALUE },
                    sourceMediaItemAbsolutePath = sourceMediaItemAbsolutePath
                ) to TrackInfo(oriented, renderConfig.name, renderConfig.ratio.takeIf { it != 1f })
            }

            else ->
                MediaInfo(mediaSource, null, 0.0, null, sourceMediaItemAbsolutePath) to TrackInfo(
                    -1,
                    "Unknown",
                    null
                )
        }
        return MediaMetaResult(info, extras)
    }
}
