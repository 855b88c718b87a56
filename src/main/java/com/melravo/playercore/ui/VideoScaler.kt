package com.melravo.playercore.ui

import android.graphics.Matrix

/**
 * Utility for scaling video frames and parsing video resolutions.
 *
 * Resolutions are expected in the "[width]x[height]" format.
 */
object VideoScaler {

    /**
     * Creates a [Matrix] that fits a video-sized frame using the given aspect ratio.
     */
    fun createFitMatrix(videoAspectRatio: Float, videoWidth: Int, videoHeight: Int): Matrix {
        val matrix = Matrix()

        fitMatrix(videoWidth, videoHeight, videoAspectRatio, matrix)

        return matrix
    }

    /**
     * Computes the scale factors to fit the entire video within the reference frame.
     * Offsets for centering are also applied.
     */
    private fun fitMatrix(
        videoWidth: Int,
        videoHeight: Int,
        videoAspectRatio: Float,
        matrix: Matrix
    ) {
        val scaledWidth = videoWidth.toFloat()
        // Width is kept and height follows the aspect ratio, truncated to Int: width 1920 with
        // ratio 16/9 gives 1080.
        val scaledHeight = (scaledWidth / videoAspectRatio).toInt()

        // Compute offsets to center the video in the target frame.
        // Move right
        val translateX = 0 + (videoWidth - scaledWidth) / 2
        // Move down
        val translateY = (videoHeight - scaledHeight) / 2

        // scaledWidth equals videoWidth, so ratioX is always 1 and translateX always 0; only the
        // height is scaled.
        val ratioX = scaledWidth / videoWidth
        val ratioY = scaledHeight.toFloat() / videoHeight

        // Scale is applied before translation, so offsets are in output pixels: height 1080 at
        // ratio 2.0 gives 960 and translateY 60.
        matrix.postScale(ratioX, ratioY)
        matrix.postTranslate(translateX.toFloat(), translateY.toFloat())
    }

    /**
     * Parses a resolution string in the format "{WIDTH}x{HEIGHT}" into an array.
     */
    fun parseResolution(resolution: String): IntArray {
        // Throws if there is no "x" or a part is not an integer; parts after the second are
        // ignored.
        val parts = resolution.split("x")
        // First part is a width
        val width = parts[0].trim().toInt()
        // Second part is a height
        val height = parts[1].trim().toInt()

        return intArrayOf(width, height)
    }

    /**
     * Returns `true` if [a] and [b] are on opposite sides of [threshold].
     */
    fun crossesThreshold(a: Float, b: Float, threshold: Float): Boolean {
        // A value equal to the threshold never counts as crossing.
        return (a < threshold && b > threshold) || (a > threshold && b < threshold)
    }
}
