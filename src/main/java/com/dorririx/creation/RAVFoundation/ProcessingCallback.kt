package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.av.AVUtils
import com.dorririx.creation.graphics.RenderManager
import vh.RenderConfig

/**
 * Hands the produced file to [listener] as a completed render, or reports
 * an error to it on failure.
 */
internal class ProcessingCallback(private val listener: RenderManager.RenderListener) : AVUtils.Callback {

    /**
     * Wraps only the produced path in a new RenderConfig; nothing else from the render carries
     * over.
     */
    override fun onSuccess(path: String) {
        listener.onComplete(RenderConfig.Builder(path).build())
    }

    override fun onComplete(error: Boolean) {
        listener.onError(null, true)
    }

    override fun onProgress(progress: Int) {}
}
