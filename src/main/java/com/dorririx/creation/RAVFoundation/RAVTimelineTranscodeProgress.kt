/*
 * Passes each progress value from the actor's channel to the optional listener, waiting for the
 * next frame between values.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.graphics.RenderManager
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.channels.ActorScope

internal suspend fun ActorScope<Long>.transcodeProgressActor(
    listener: RenderManager.ProgressListener?
) {
    for (msg in channel) {
        listener?.onProgress(null, msg)
        awaitFrame()
    }
}
