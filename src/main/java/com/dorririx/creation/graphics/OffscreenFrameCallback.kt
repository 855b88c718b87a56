/*
 * Hands each frame buffer to the offscreen renderer, dropping it while that renderer is null.
 */
package com.dorririx.creation.graphics

import java.nio.ByteBuffer

internal class OffscreenFrameCallback(private val renderManager: RenderManager) : (ByteBuffer) -> Unit{
    override fun invoke(byteBuffer: ByteBuffer) {
        renderManager.offscreenRenderer?.consumeFrame(byteBuffer)
    }
}
