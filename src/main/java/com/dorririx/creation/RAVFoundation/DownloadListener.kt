/*
 * Sits between the renderer and a wrapped timeline listener: most callbacks pass straight through,
 * while progress updates the timeline's shared lastProgress and frame timestamps are divided by
 * 1000. On completion it animates lastProgress to 100 on the main thread. It may then copy the
 * file into a cache slot on a background dispatcher before finishDownload publishes it. All
 * completion work runs in timeline.timelineScope.
 */
package com.dorririx.creation.RAVFoundation

import androidx.collection.ArrayMap
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.util.Analytics
import com.dorririx.creation.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import vh.RenderConfig
import java.io.File
import java.io.IOException

/**
 * Tracks download progress. On completion, when transcoding is enabled and
 * a cache file is available, copies the result into the cache before
 * handing it to the render target; otherwise hands it over directly.
 */
internal class DownloadListener(
    private val listener: RAVTimeline.TimelineRenderListener,
    private val timeline: RAVTimeline
) : RAVTimeline.TimelineRenderListener {

    override fun onStart() {
        listener.onStart()
    }

    override fun onError(config: RenderConfig?, error: Boolean) {
        listener.onError(config, error)
    }

    override fun onProgress(config: RenderConfig?, progress: Long) {
        var prog = progress
        // Progress is divided by 1000 before being compared with the effective duration; e.g.,
        // 5,000,000 becomes 5000, and with step 30 and duration 10000 this adds 30*5000/10000 = 15
        // to the threshold.
        prog /= 1000
        // A zero duration would divide by zero, so this stage then reports just the threshold.
        val prgs: Int = if (timeline.getEffectiveDuration() != 0L) {
            (timeline.progressSteps[timeline.progressStage] * prog
                    / timeline.getEffectiveDuration()).toInt()
        } else {
            0
        }
        timeline.lastProgress = timeline.progressThreshold + prgs
    }

    override fun onPrepared(config: RenderConfig?) {
        listener.onPrepared(config)
    }

    override fun onRendered(config: RenderConfig?) {
        listener.onRendered(config)
    }

    override fun onCancel(config: RenderConfig?) {
        listener.onCancel(config)
    }

    override fun applyStateCache(stateCache: DirtyStateCache) {
        listener.applyStateCache(stateCache)
    }

    override fun onFrame(config: RenderConfig?, timestampUs: Long) {
        var ts = timestampUs
        ts /= 1000
        listener.onFrame(config, ts)
    }

    override fun onComplete(config: RenderConfig?) {
        // This branch only logs; completion still continues below with a null config or path.
        if (config?.outputPath == null) {
            val params = ArrayMap<String, String>()
            val configPath = config?.outputPath
            if (config == null) {
                params.put("config", "null")
            } else {
                params.put("configPath", configPath)
                if (!configPath.isNullOrBlank()) {
                    params.put("fileExist", File(configPath).exists().toString())
                }
            }
            Analytics.logEvent("storyProcessing", "onCompletedDownload", "RAVTimeline", params, 3)
        }
        timeline.timelineScope.launch(Dispatchers.Main) {
            // go from where we are to 100% progress voluntarily
            while (timeline.lastProgress < 100) {
                // At 8 ms per step, going from 60 to 100 takes about 320 ms before the file is
                // handed on.
                timeline.lastProgress++
                delay(8)
            }
            val id = FileUtils.getCacheIndex(config?.outputPath)
            // -1 means the path has no cache index, so the file is handed on as is.
            if (id == -1) {
                finishDownload(config)
            } else {
                if (!timeline.isTranscodeEnabled) {
                    finishDownload(config)
                } else {
                    val cacheFile = FileUtils.getCacheFile(
                        id,
                        4
                    )
                    if (cacheFile != null) {
                        // The copy runs off the main thread; copyTo throws if the target already
                        // exists, and that falls back to the original config just like a full
                        // disk.
                        launch(Dispatchers.Default) {
                            val finalConfig = try {
                                File(config?.outputPath).copyTo(cacheFile)
                                RenderConfig.Builder(cacheFile.absolutePath).build()
                            } catch (e: IOException) {
                                val message = e.message
                                // Only an out-of-space error shows the toast; any IOException
                                // still yields the uncopied config.
                                if (message != null && message.contains("ENOSPC")) {
                                    ToastUtils.showShortToastRes(R.string.insufficient_storage)
                                }
                                config
                            }

                            // Switches back to the main thread so finishDownload runs there as in
                            // the other branches.
                            launch(Dispatchers.Main) {
                                finishDownload(finalConfig)
                            }
                        }
                    } else {
                        finishDownload(config)
                    }
                }
            }
        }
    }

    /**
     * pendingRender is set before the render target hears the result, and renderTarget is cleared
     * so a later completion does not reach the same target.
     */
    private fun finishDownload(finalConfig: RenderConfig?) {
        timeline.pendingRender = finalConfig
        timeline.renderTarget?.onCompleted(finalConfig)
        timeline.renderTarget = null
        // The export's own listener (the story preparer's) hears the finished file too.
        listener.onComplete(finalConfig)
    }

    override fun onStop() {
        listener.onStop()
    }
}
