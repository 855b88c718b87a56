/*
 * Forwards each camera ByteBuffer to the render manager's preview when it implements
 * FrameReceiver; otherwise the frame is dropped.
 */
package com.dorririx.creation.graphics

import com.dorririx.creation.camera.FrameReceiver
import java.nio.ByteBuffer

class CameraFrameCallback(private val renderManager : RenderManager) : (ByteBuffer) -> Unit {
    override fun invoke(byteBuffer: ByteBuffer) {
        val frameReceiver = renderManager.cameraPreview as? FrameReceiver
        frameReceiver?.onCameraFrame(byteBuffer)
    }
}
