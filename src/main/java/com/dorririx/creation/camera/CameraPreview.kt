package com.dorririx.creation.camera

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.Camera
import java.io.File

/**
 * The camera's preview: opens a device camera (android.hardware.Camera), shows its frames on the
 * renderer's texture, and takes pictures into files. previewRunning says whether any preview is
 * showing.
 */
class CameraPreview(private val cameraId: Int) {

    /** Hears a photo once it is taken: a saved file's path, or a bitmap not yet saved. */
    interface PhotoCaptureListener {
        fun onShutter()

        fun onCameraCapture(bitmap: Bitmap?, path: String?, rotation: Int, maxFileSizeBytes: Long)
    }

    /** Hears a picture the camera took once its JPEG bytes are written to the path. */
    interface ImageSaveListener {
        fun onShutter()

        fun onImageSaved(data: ByteArray, path: String)
    }

    private var camera: Camera? = null

    val isOpen: Boolean
        get() = camera != null

    val isFrontFacing: Boolean
        get() = Camera.CameraInfo().also { Camera.getCameraInfo(cameraId, it) }.facing == Camera.CameraInfo.CAMERA_FACING_FRONT

    /** The open camera's settings, or null while it is closed. */
    fun parameters(): Camera.Parameters? = camera?.parameters

    fun setParameters(parameters: Camera.Parameters) {
        camera?.parameters = parameters
    }

    /** Opens the camera and starts its preview on the texture. */
    fun startPreview(texture: SurfaceTexture?) {
        val device = camera ?: Camera.open(cameraId).also { camera = it }
        if (texture != null) {
            device.setPreviewTexture(texture)
        }
        device.startPreview()
        setShowing(true)
    }

    fun pausePreview() {
        camera?.stopPreview()
        setShowing(false)
    }

    fun resumePreview() {
        val device = camera ?: return
        device.startPreview()
        setShowing(true)
    }

    /** Takes a picture, writes its JPEG bytes to the path and hands them to the listener. */
    fun takePicture(path: String, listener: ImageSaveListener) {
        val device = camera ?: return
        setShowing(false)
        device.takePicture({ listener.onShutter() }, null) { data, _ ->
            File(path).writeBytes(data)
            listener.onImageSaved(data, path)
        }
    }

    fun release() {
        camera?.release()
        camera = null
        setShowing(false)
    }

    private fun setShowing(showing: Boolean) {
        if (showing) showingPreviews.add(this) else showingPreviews.remove(this)
    }

    companion object {
        private val showingPreviews = HashSet<CameraPreview>()

        @JvmStatic
        val previewRunning: Boolean
            get() = showingPreviews.isNotEmpty()

        @JvmStatic
        val numberOfCameras: Int
            get() = Camera.getNumberOfCameras()
    }
}
