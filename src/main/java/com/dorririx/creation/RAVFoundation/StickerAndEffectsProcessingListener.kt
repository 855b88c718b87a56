/*
 * Follows the sticker and effects pass of a timeline render and chains the audio pass after it.
 * Frame and progress events update the timeline's timestamp and go to the timeline's current
 * download listener. Other events go to a delegate taken from that listener at construction. On
 * completion the overlay path is saved in the state cache, the cache is applied, and audio mixing
 * is launched in the timeline scope. A ConcatAudioListener then merges that audio into this
 * config's video.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.core.util.Analytics
import kotlinx.coroutines.launch
import vh.RenderConfig

class StickerAndEffectsProcessingListener(private val timeline: RAVTimeline): RAVTimeline.TimelineRenderListener {

    /**
     * downloadListener must be set before this listener is created; a null one throws here.
     */
    private val delegate: RAVTimeline.TimelineRenderListener = timeline.downloadListener!!

    override fun onStart() {
        delegate.onStart()
    }

    override fun onPrepared(config: RenderConfig?) {
        delegate.onPrepared(config)
    }

    override fun onRendered(config: RenderConfig?) {
        delegate.onRendered(config)
    }

    override fun onStop() {
        delegate.onStop()
    }

    override fun onFrame(config: RenderConfig?, timestampUs: Long) {
        // The timestamp is divided by 1000 before the update, so 2,500,000 becomes 2500.
        timeline.onTimestampUpdate(timestampUs / 1000)
        timeline.downloadListener?.onFrame(config, timestampUs)
    }

    override fun onProgress(config: RenderConfig?, timestamp: Long) {
        timeline.onTimestampUpdate(timestamp / 1000)
        timeline.downloadListener?.onProgress(config, timestamp)
    }

    override fun onError(config: RenderConfig?, error: Boolean) {
        // Logged, then passed on to the download listener
        Analytics.logEvent("onProcessingCancelled", "afterApplyGfx", "RAVTimeline", null, -1)
        timeline.downloadListener?.onError(config, error)
    }

    override fun applyStateCache(stateCache: DirtyStateCache) {
        delegate.applyStateCache(stateCache)
    }

    override fun onComplete(config: RenderConfig?) {
        // onError here logs and passes the error on to the download listener.
        if (timeline.isOverlayProcessing) {
            onError(config, false)
            return
        }
        // With a null config and no overlay processing, no further callback is made.
        if (config != null) {
            timeline.stateCache.setOverlayPath(config.outputPath)
            timeline.downloadListener?.applyStateCache(timeline.stateCache)
            timeline.timelineScope.launch { applyAudio(config) }
        }
    }

    private fun applyAudio(config: RenderConfig) {
        // Checked again because the launched coroutine runs later, and overlay processing may have
        // started after onComplete.
        if (timeline.isOverlayProcessing) {
            Analytics.logEvent("onProcessingCancelled", "beforeApplyAudio", "RAVTimeline", null, -1)
            timeline.downloadListener?.onError(config, false)
            return
        }
        timeline.mixAudioTracks(config.outputPath, timeline.audios, ConcatAudioListener(timeline, config))
    }

    override fun onCancel(config: RenderConfig?) {
        delegate.onCancel(config)
    }

}
