/*
 * Forwards every timeline render event to a wrapped listener unchanged, except completion. For a
 * non-null config it hashes the output file with FileUtils.getFileMd5 on an IO coroutine in the
 * timeline scope and stores the result on the timeline as finalPathMd5. It then reports completion
 * to the wrapped listener on the main thread. A null config is logged as an exception and passed
 * straight on.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.common.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import vh.RenderConfig

class LoadAndDownloadListener(private val listener: RAVTimeline.TimelineRenderListener, private val timeline: RAVTimeline): RAVTimeline.TimelineRenderListener {

    override fun onStart() {
        listener.onStart()
    }

    override fun onPrepared(config: RenderConfig?) {
        listener.onPrepared(config)
    }

    override fun onRendered(config: RenderConfig?) {
        listener.onRendered(config)
    }

    override fun onStop() {
        listener.onStop()
    }

    override fun onFrame(config: RenderConfig?, timestampUs: Long) {
        listener.onFrame(config, timestampUs)
    }

    override fun onProgress(config: RenderConfig?, timestamp: Long) {
        listener.onProgress(config, timestamp)
    }

    override fun onError(config: RenderConfig?, error: Boolean) {
        listener.onError(config, error)
    }

    override fun applyStateCache(stateCache: DirtyStateCache) {
        listener.applyStateCache(stateCache)
    }

    override fun onComplete(config: RenderConfig?) {
        // Without a config there is no output file to hash, so finalPathMd5 is left unchanged.
        if (config == null) {
            timeline.crashReportingManager.logException(IllegalStateException("config should not be null"))
            listener.onComplete(config)
            return
        }
        // Hash the output off the main thread, then report completion on the main thread
        timeline.timelineScope.launch(Dispatchers.IO) {
            timeline.finalPathMd5 = FileUtils.getFileMd5(config.outputPath, true)
            // Launched as a child of the IO coroutine, so it starts only after finalPathMd5 has
            // been set.
            launch(Dispatchers.Main) {
                listener.onComplete(config)
            }
        }
    }

    override fun onCancel(config: RenderConfig?) {
        listener.onCancel(config)
    }
}
