package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.av.AVUtils
import com.dorririx.creation.graphics.RenderManager
import vh.RenderConfig

/**
 * This forwards callbacks from [AVUtils] to [RenderManager.RenderListener]
 */
internal class RenderForwardingAvListener(private val listener: RenderManager.RenderListener) : AVUtils.Callback {

	/**
	 * The mixed file's path is wrapped in a new RenderConfig.
	 */
	override fun onSuccess(path: String) {
		listener.onComplete(RenderConfig.Builder(path).build())
	}

	// Completion is always reported to the listener as an error
	override fun onComplete(error: Boolean) {
		listener.onError(null, true)
	}

	/**
	 * Progress updates are dropped.
	 */
	override fun onProgress(progress: Int) = Unit
}
