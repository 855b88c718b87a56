package com.dorririx.creation.camera

import java.nio.ByteBuffer

/** A camera preview that takes the frames the renderer reads back. */
interface FrameReceiver {
    fun onCameraFrame(byteBuffer: ByteBuffer)
}
