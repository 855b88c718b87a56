package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.av.AVUtils
import vh.RenderConfig

/**
 * Delegating [RAVTimeline.TimelineRenderListener]. On completion with a
 * [RenderConfig] that needs an audio mix it chains into [AVUtils.mixAudio]
 * using [sourceConfig]'s path; the result of that stage goes to the wrapped
 * [listener]. Any other completion is reported to [listener] as an error.
 */
internal class ConfigDelegatingListener constructor(
    private val listener: RAVTimeline.TimelineRenderListener,
    private val sourceConfig: RenderConfig,
    private val timeline: RAVTimeline
) : RAVTimeline.TimelineRenderListener {

    /**
     * All other callbacks pass straight through to listener unchanged.
     */
    override fun onStart() {
        listener.onStart()
    }

    override fun onError(config: RenderConfig?, isClientCancelled: Boolean) {
        listener.onError(config, isClientCancelled)
    }

    override fun onProgress(config: RenderConfig?, progress: Long) {
        listener.onProgress(config, progress)
    }

    override fun onPrepare(config: RenderConfig?) {
        listener.onPrepare(config)
    }

    override fun onRender(config: RenderConfig?) {
        listener.onRender(config)
    }

    override fun onCancel() {
        listener.onCancel()
    }

    override fun onSaveState(stateCache: DirtyStateCache) {
        listener.onSaveState(stateCache)
    }

    override fun onTimestamp(config: RenderConfig?, timestamp: Long) {
        listener.onTimestamp(config, timestamp)
    }

    /**
     * Only a non-null config that needs an audio mix goes on. The mix writes a new file, and
     * TempFileCleanupCallback deletes this video file once that succeeds.
     */
    override fun onCompleted(config: RenderConfig?) {
        val audioSource = sourceConfig
        if (config != null && config.needsAudioMix()) {
            val videoPath = config.outputPath
            val audioPath = audioSource.outputPath
            AVUtils.mixAudio(
                videoPath,
                AVUtils.AudioMixInput(audioPath),
                TempFileCleanupCallback(videoPath, listener),
                timeline.getVolume()
            )
        } else {
            // A null config, or one needing no mix, reaches listener as a non-cancelled error
            // rather than a completion.
            listener.onError(config, false)
        }
    }

    override fun onFinish(config: RenderConfig?) {
        listener.onFinish(config)
    }
}
