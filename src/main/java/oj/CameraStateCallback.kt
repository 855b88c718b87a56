package oj

/** Hears the camera of the render fragment open, get ready, fail or drop, and its preview start and stop. */
interface CameraStateCallback {
    fun onCameraOpened()

    fun onCameraReady()

    fun onCameraDisconnected()

    fun onCameraError(errCode: Int)

    fun onPreviewStarted()

    fun onPreviewStopped()
}
