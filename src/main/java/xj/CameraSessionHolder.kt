package xj

import com.dorririx.creation.camera.CameraPreview

/**
 * The camera session open now: the render fragment's camera preview from its opening to its
 * closing, or null while no camera is open.
 */
object CameraSessionHolder {

    private var session: CameraPreview? = null

    @JvmStatic
    fun get(): CameraPreview? = session

    @JvmStatic
    fun set(preview: CameraPreview?) {
        session = preview
    }
}
