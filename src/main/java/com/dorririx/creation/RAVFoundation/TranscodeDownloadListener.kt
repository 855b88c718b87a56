/*
 * Acts as the render callback that processes timeline items one at a time. When an item completes,
 * its output path is recorded, its media entry is pointed at that segment, and the shared index
 * and progress base move forward. The next request goes out after the progress animation. The
 * index, baseProgress and progressLong refs are shared with the caller, so state carries across
 * items. Once every model is handled, the paths go to proceedToConcat with a new listener while
 * progress animates toward totalFrames.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.core.util.Analytics
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.models.MediaItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import vh.RenderConfig

internal class TranscodeDownloadListener(
    private val timeline: RAVTimeline,
    private val descriptions: Array<SceneDescription>?,
    private val index: Ref.IntRef,
    private val listener: RenderManager.ProgressListener?,
    private val durationMs: Long,
    private val startPercent: Int,
    private val baseProgress: Ref.IntRef,
    private val progressLong: Ref.LongRef,
    private val progressChannel: SendChannel<Long>,
    private val onItemDone: ((Int) -> Unit)?,
    private val downloadedPaths: ArrayList<String>,
    private val models: List<MediaItem>,
    private val totalFrames: Int
) : RenderManager.RenderCallback {

    override fun onStart() = Unit

    override fun onError(config: RenderConfig?, error: Boolean) {
        timeline.timelineScope.launch(Dispatchers.Main) {
            notifyCancelled(listener, config, error)
        }
    }

    override fun onProgress(config: RenderConfig?, timestampUs: Long) {
        // The current item fills the share of progress left above startPercent
        val animationRatio = timestampUs / 1_000L
        // timestampUs is taken as milliseconds first; e.g. startPercent 20, durationMs 10000 and
        // timestampUs 5_000_000 give 80 * 5000 / 10000 = 40. A zero duration adds nothing instead
        // of dividing by zero.
        val animationProgress = if (durationMs != 0L) {
            (100 - startPercent) * animationRatio / durationMs
        } else {
            0L
        }
        val combinedProgress = baseProgress.element + animationProgress
        // Only changed values up to 100 are sent; trySend does not suspend, so a value that cannot
        // be delivered is dropped.
        if (combinedProgress != progressLong.element && combinedProgress <= 100L) {
            progressLong.element = combinedProgress
            progressChannel.trySend(progressLong.element)
        }
    }

    private fun applyDownloadedSegment(config: RenderConfig?) {
        // With no config or output path, nothing is recorded and the item stays as it was.
        if (config == null) return
        val outputPath = config.outputPath ?: return
        downloadedPaths.add(outputPath)
        // The item now plays the processed segment from its start: it needs no more processing,
        // and its music is already mixed into the segment.
        timeline.getMediaItemAt(index.element)?.let { media ->
            media.mediaEntry.duration = media.duration
            media.mediaEntry.setPath(outputPath)
            media.mediaEntry.previewStart = 0
            media.forceProcess = false
            (media.source as? MediaItem.AudioSource)?.let { audio ->
                audio.audioEntry = null
            }
            timeline.updateTimeMapping(media)
        }
    }

    override fun onPrepared(config: RenderConfig?) = Unit

    // The concat listener has no render step of its own.
    override fun onRendered(config: RenderConfig?) = Unit

    override fun onFrame(config: RenderConfig?, timestampUs: Long) = Unit

    override fun onStop() {
        // The fragment gets the description for the current index, or null when descriptions is
        // null or the index is past its end.
        timeline.downloadFragment?.sceneDescription = descriptions?.getOrNull(index.element)
    }

    override fun onComplete(config: RenderConfig?) {
        if (timeline.isOverlayProcessing) {
            Analytics.logEvent("onProcessingCancelled", "afterConcat", "RAVTimeline", null, -1)
            listener?.onError(config, false)
            return
        }
        // The callback sees the index of the finished item, before it moves on to the next model.
        onItemDone?.invoke(index.element)
        applyDownloadedSegment(config)
        index.element++
        baseProgress.element = progressLong.element.toInt()
        val completedProgress = baseProgress.element.coerceIn(1, 100)
        timeline.timelineScope.launch(Dispatchers.Main) {
            advanceProgress(completedProgress, progressLong, progressChannel) { appendDownloadRequest() }
        }
    }

    // A cancel reaches the listener as a non-error failure, as a cancel after concat does.
    override fun onCancel(config: RenderConfig?) {
        listener?.onError(config, false)
    }

    fun appendDownloadRequest() {
        // While overlay processing is running, the chain stops with a non-error failure before the
        // next item starts.
        if (timeline.isOverlayProcessing) {
            Analytics.logEvent("onProcessingCancelled", "beforeTranscode", "RAVTimeline", null, -1)
            listener?.onError(null, false)
        } else if (index.element < models.size) {
            timeline.timelineScope.launch(Dispatchers.Default) {
                // Calls the top-level function of the same name, passing this listener so its
                // callbacks handle the next item.
                com.dorririx.creation.RAVFoundation.appendDownloadRequest(
                    timeline,
                    models,
                    index,
                    this@TranscodeDownloadListener
                )
            }
        } else {
            val animationCoroutine = timeline.timelineScope.launch(Dispatchers.Main) {
                animateProgress(progressLong, progressChannel, totalFrames)
            }
            timeline.proceedToConcat(
                index.element,
                models,
                AppendDownloadRequestListener(timeline, animationCoroutine, progressLong, progressChannel, listener),
                downloadedPaths
            )
        }
    }
}
