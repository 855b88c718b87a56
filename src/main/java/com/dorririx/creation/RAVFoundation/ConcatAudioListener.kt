package com.dorririx.creation.RAVFoundation

import com.dorririx.common.utils.FileUtils
import com.dorririx.core.util.Analytics
import com.dorririx.creation.av.AVUtils
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.util.CreationException
import vh.RenderConfig

/**
 * Receives the result of the audio pass and mixes that audio into the video already rendered at
 * renderConfig.outputPath.
 */
class ConcatAudioListener(private val timeline: RAVTimeline, private val renderConfig: RenderConfig): RenderManager.ProgressListener {

    private fun concatAudio(audioPath: String) {
        val outputFile = FileUtils.getOutputFile(timeline.storyId.orEmpty(), 20, 7)
        if (outputFile == null) {
            // A missing output file counts as an error, but onError still completes with the
            // rendered video.
            onError(null, true)
        } else {
            AVUtils.mergeAudioVideo(renderConfig.outputPath.orEmpty(), audioPath, outputFile.absolutePath, StickerDownloadCallback(timeline))
        }
    }

    override fun onError(emptyConfig: RenderConfig?, error: Boolean) {
        if (error) {
            timeline.crashReportingManager.log("config: $emptyConfig")
            timeline.crashReportingManager.logException(CreationException("concat audio failed"))
        }
        // Falls back to the rendered video without the concatenated audio
        timeline.downloadListener?.onComplete(renderConfig)
    }

    override fun onProgress(config: RenderConfig?, timestamp: Long) {
        timeline.downloadListener?.onProgress(null, timestamp)
    }

    override fun onComplete(config: RenderConfig?) {
        // Overlay processing started meanwhile, so the mix is skipped and the plain render
        // completes without a crash report.
        if (timeline.isOverlayProcessing) {
            Analytics.logEvent("onProcessingCancelled", "afterConcat", "RAVTimeline", null, -1)
            onError(config, false)
            return
        }
        timeline.downloadListener?.applyStateCache(timeline.stateCache)
        val audioFilePath = config?.outputPath
        // With no audio output there is nothing to mix, so the rendered video's config is passed
        // on.
        if (!audioFilePath.isNullOrBlank()) {
            concatAudio(audioFilePath)
        } else {
            timeline.downloadListener?.onComplete(renderConfig)
        }
    }
}
