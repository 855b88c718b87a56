package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.graphics.RenderManager
import vh.RenderConfig

/**
 * Passes the config and error through unchanged, and does nothing when there is no listener.
 */
private suspend fun notifyCancelled(listener: RenderManager.ProgressRenderListener?, config:RenderConfig?, error: Boolean) {
    listener?.onFailed(config, error)
}
