package com.dorririx.creation.graphics

import android.graphics.Bitmap
import java.nio.ByteBuffer

/**
 * Renders the scene into frames of the given size off the screen. A capture asked for is taken
 * from the next frame handed in (RGBA pixels) and given to its listener as a bitmap.
 */
class OffscreenRenderer(private val width: Int, private val height: Int) {

    /** Hears a capture: the shutter, then the picture with its orientation and size limit. */
    abstract class CaptureListener {
        abstract fun onShutter()

        abstract fun onPictureTaken(bitmap: Bitmap?, dummy: String?, orientation: Int, maxFileSizeBytes: Long)
    }

    private var pendingCapture: CaptureListener? = null
    private var pendingOrientation = 0
    private var pendingMaxFileSizeBytes = 0L

    /** The next frame becomes the picture; the shutter sounds now. */
    fun capture(listener: CaptureListener, orientation: Int, maxFileSizeBytes: Long) {
        pendingCapture = listener
        pendingOrientation = orientation
        pendingMaxFileSizeBytes = maxFileSizeBytes
        listener.onShutter()
    }

    fun consumeFrame(byteBuffer: ByteBuffer) {
        val listener = pendingCapture ?: return
        pendingCapture = null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        byteBuffer.rewind()
        bitmap.copyPixelsFromBuffer(byteBuffer)
        listener.onPictureTaken(bitmap, null, pendingOrientation, pendingMaxFileSizeBytes)
    }
}
