/*
 * Wraps another timeline render listener and passes every callback through unchanged except
 * completion. On completion, a rendered video that needs an audio mix is merged with the audio
 * taken from the source config's output, using the timeline's effective duration and volume, into
 * a newly created file. TempFileCleanupCallback then deletes the intermediate video and passes the
 * merged file to the wrapped listener.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.common.utils.FileUtils
import com.dorririx.creation.av.AVUtils
import vh.RenderConfig

/**
 * Delegating [RAVTimeline.TimelineRenderListener]. On completion with a
 * [RenderConfig] that needs an audio mix it chains into [AVUtils.mergeAudioWithOffsetToFile]
 * using [sourceConfig]'s path; the result of that stage goes to the wrapped
 * [listener]. Any other completion is reported to [listener] as an error.
 */
internal class ConfigDelegatingListener constructor(
    private val listener: RAVTimeline.TimelineRenderListener,
    private val sourceConfig: RenderConfig,
    private val timeline: RAVTimeline
) : RAVTimeline.TimelineRenderListener {

    override fun onStart() {
        listener.onStart()
    }

    override fun onError(config: RenderConfig?, isClientCancelled: Boolean) {
        listener.onError(config, isClientCancelled)
    }

    override fun onProgress(config: RenderConfig?, progress: Long) {
        listener.onProgress(config, progress)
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

    override fun applyStateCache(stateCache: DirtyStateCache) {
        listener.applyStateCache(stateCache)
    }

    override fun onFrame(config: RenderConfig?, timestampUs: Long) {
        listener.onFrame(config, timestampUs)
    }

    override fun onComplete(config: RenderConfig?) {
        val audioSource = sourceConfig
        if (config != null && config.needsAudioMix()) {
            val videoPath = config.outputPath
            val audioPath = audioSource.outputPath
            // The audio starts at offset 0 and runs for the timeline's effective duration at its
            // volume; a null audio or video path becomes an empty string rather than being
            // rejected here.
            AVUtils.mergeAudioWithOffsetToFile(
                videoPath,
                AVUtils.AudioMixInput(audioPath.orEmpty(), 0L, timeline.getEffectiveDuration(), 0L, timeline.getVolume()),
                TempFileCleanupCallback(videoPath.orEmpty(), listener),
                FileUtils.createFile(null, 20, 7)
            )
        } else {
            // isClientCancelled is passed as false here, unlike a user cancellation.
            listener.onError(config, false)
        }
    }

    override fun onCancel(config: RenderConfig?) {
        listener.onCancel(config)
    }
}
