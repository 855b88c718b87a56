/*
 * Adapts offscreen render captures to the optional photo listener: shutter events pass straight
 * through, and taken pictures are saved before the listener hears of them.
 */
package com.dorririx.creation.graphics

import android.graphics.Bitmap
import com.dorririx.creation.camera.CameraPreview
import java.io.IOException

class CaptureCallback(private val photoCaptureListener: CameraPreview.PhotoCaptureListener?, private val renderManager: RenderManager): OffscreenRenderer.CaptureListener() {

    override fun onShutter() {
        val listener = photoCaptureListener
        if (listener != null)
            listener.onShutter()
    }

    override fun onPictureTaken(bitmap: Bitmap?, dummy: String?, orientation: Int, maxFileSizeBytes: Long) {
        // Resumes the preview first, so it runs again even if saving fails.
        renderManager.cameraPreview?.resumePreview()
        var path: String?
        try {
            path = renderManager.saveBitmap(bitmap)
        } catch (e: IOException) {
            renderManager.crashReportingManager.logException(e)
            // A failed save still reaches the listener, with a null path.
            path = null
        }

        val listener = photoCaptureListener ?: return
        listener.onCameraCapture(bitmap, path, orientation, maxFileSizeBytes)
    }
}
