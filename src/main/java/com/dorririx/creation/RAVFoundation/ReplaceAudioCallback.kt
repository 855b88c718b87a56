/*
 * Wraps a render callback for a render whose result may still need a media item's audio applied.
 * Every event except completion goes straight to the wrapped callback, and errors also mark the
 * timeline dirty. On completion, when the item's source is an AudioSource with an audio entry, the
 * timeline mixes that entry into the output through a DeleteTempFileListener. Otherwise the output
 * goes to the timeline's convertVideo. A null config is reported directly.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.models.MediaItem
import vh.RenderConfig

class ReplaceAudioCallback(private val callback: RenderManager.RenderCallback, private val item: MediaItem, private val timeline: RAVTimeline): RenderManager.RenderCallback {

    override fun onStart() {
        callback.onStart()
    }

    override fun onError(config: RenderConfig?, error: Boolean) {
        // Errors mark the timeline dirty, so it renders again, and are passed on to the wrapped callback.
        timeline.setDirty(true)
        callback.onError(config, error)
    }

    override fun onPrepared(config: RenderConfig?) {
        callback.onPrepared(config)
    }

    override fun onRendered(config: RenderConfig?) {
        callback.onRendered(config)
    }

    override fun onStop() {
        callback.onStop()
    }

    override fun onFrame(config: RenderConfig?, timestampUs: Long) {
        callback.onFrame(config, timestampUs)
    }

    override fun onProgress(config: RenderConfig?, timestamp: Long) {
        callback.onProgress(config, timestamp)
    }

    override fun onComplete(config: RenderConfig?) {
        // Null when the item's source is not an AudioSource or has no audio entry, which sends a
        // non-null config to convertVideo instead.
        val audioEntry = (item.source as? MediaItem.AudioSource)?.audioEntry
        if (audioEntry != null && config != null) {
            val outputPath = config.outputPath
            // The intermediate output is deleted once the audio entry has been applied
            timeline.mixAudioIntoVideo(audioEntry, outputPath!!, DeleteTempFileListener(callback, outputPath))
        } else if (config == null) {
            callback.onComplete(config)
        } else {
            timeline.convertVideo(config.outputPath!!, callback)
        }
    }

    override fun onCancel(config: RenderConfig?) {
        callback.onCancel(config)
    }

}
