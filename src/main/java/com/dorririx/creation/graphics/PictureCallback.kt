/*
 * Bridges the camera's image-save events to the optional photo listener, resuming the preview and
 * handing saved bytes to RenderManager.
 */
package com.dorririx.creation.graphics

import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.creation.camera.CameraPreview

class PictureCallback(private val photoCaptureListener : CameraPreview.PhotoCaptureListener?,
                               private val renderManager: RenderManager) : CameraPreview.ImageSaveListener {

    override fun onShutter() {
        val listener = photoCaptureListener
        if (listener != null) {
            // The listener's onShutter runs on the main thread, whatever thread reports the
            // shutter.
            MainThreadRunner.runOnMainThread { listener.onShutter() }
        }
    }

    override fun onImageSaved(data: ByteArray, path: String) {
        renderManager.cameraPreview?.resumePreview()
        renderManager.handleCapturedImage(photoCaptureListener, data, path, true)
    }
}
