package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.av.AVUtils
import vh.RenderConfig
import java.io.File

/**
 * Deletes the intermediate file at [tempPath] once processing succeeds,
 * then forwards the result to [listener]. Errors are relayed via
 * `onError(null, error)`.
 */
internal class TempFileCleanupCallback(
    private val tempPath: String,
    private val listener: RAVTimeline.TimelineRenderListener
) : AVUtils.Callback {

    @Suppress("ResultOfMethodCallIgnored")
    override fun onSuccess(path: String) {
        // The delete result is ignored, so a file that cannot be removed does not block
        // completion.
        File(tempPath).delete()
        // The temp file is already gone here, so listener must not read tempPath.
        listener.onComplete(RenderConfig.Builder(path).build())
    }

    override fun onComplete(error: Boolean) {
        listener.onError(null, error)
    }

    override fun onProgress(progress: Int) {}
}
