/*
 * Reports a cancellation as a listener error; a null listener does nothing.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.graphics.RenderManager
import vh.RenderConfig

internal suspend fun notifyCancelled(listener: RenderManager.ProgressListener?, config:RenderConfig?, error: Boolean) {
    listener?.onError(config, error)
}
