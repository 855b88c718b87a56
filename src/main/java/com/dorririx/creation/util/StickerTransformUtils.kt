package com.dorririx.creation.util

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import com.dorririx.common.config.StickerPositionConfig
import com.dorririx.core.util.MediaUtils
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Where a sticker placed in the editor stands on the rendered video: [position] is its centre's
 * offset from the frame's centre in frame widths and heights (x to the right, y up, so the
 * corners are at ±0.5), [scale] its width and height in frame widths, [rotation] in radians.
 */
object StickerTransformUtils {

    class Transform(val position: PointF, val scale: PointF, val rotation: Float)

    /**
     * The transform of a sticker whose image is the file [stickerPath], placed by [config]'s
     * matrix on the editor, which shows the video [videoPath] across the screen's width, centred.
     * Null when either file's size can't be read.
     */
    @JvmStatic
    fun fromPlacement(context: Context, videoPath: String?, stickerPath: String?, config: StickerPositionConfig): Transform? {
        val videoSize = IntArray(2)
        val stickerSize = IntArray(2)
        MediaUtils.getMediaSizeByType(videoPath, videoSize)
        MediaUtils.getMediaSizeByType(stickerPath, stickerSize)
        if (videoSize[0] <= 0 || videoSize[1] <= 0 || stickerSize[0] <= 0 || stickerSize[1] <= 0) {
            return null
        }
        val metrics = context.resources.displayMetrics
        val frameWidth = metrics.widthPixels.toFloat()
        val frameHeight = frameWidth * videoSize[1] / videoSize[0]
        val frameTop = (metrics.heightPixels - frameHeight) / 2f
        val values = FloatArray(9)
        config.matrix.getValues(values)
        val factor = sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y])
        val centre = floatArrayOf(stickerSize[0] / 2f, stickerSize[1] / 2f)
        config.matrix.mapPoints(centre)
        return Transform(
            PointF(centre[0] / frameWidth - 0.5f, 0.5f - (centre[1] - frameTop) / frameHeight),
            PointF(stickerSize[0] * factor / frameWidth, stickerSize[1] * factor / frameWidth),
            atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])
        )
    }
}
