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

    override fun onStarted() = Unit

    override fun onCancelled(config: RenderConfig?, error: Boolean) {
        timeline.coroutineScope.launch(Dispatchers.Main) {
            onCancelledCoroutine(listener, config, error)
        }
    }

    override fun onProgress(config: RenderConfig?, timestampUs: Long) {
        // The current item fills the share of progress left above startPercent
        val animationRatio = timestampUs / 1_000L
        // A zero duration would divide by zero, so the item then adds nothing.
        val animationProgress = if (durationMs != 0L) {
            (100 - startPercent) * animationRatio / durationMs
        } else {
            0L
        }
        val combinedProgress = baseProgress.element + animationProgress
        // Only changed values no higher than 100 are sent, and offer does not suspend the render
        // callback.
        if (combinedProgress != progressLong.element && combinedProgress <= 100L) {
            progressLong.element = combinedProgress
            progressChannel.offer(progressLong.element)
        }
    }

    private fun applyDownloadedSegment(config: RenderConfig?) {
        if (config == null) return
        downloadedPaths.add(config.outputPath)
        timeline.getModelAt(index.element)?.let { media ->
            media.setPath(config.outputPath)
            media.setEnabled(false)
            media.setVolume(1f)
            (media.state as? MediaItem.AudioSource)?.let { audio ->
                audio.filePath = null
                audio.setSourceIndex(0)
                audio.setTransitions(audio.timeline.transitions)
                audio.timeline.adjustments = audio.timeline.transitions
            }
            timeline.updateModel(media)
        }
    }

    override fun onPrepared(config: RenderConfig?) = Unit

    override fun onRendered(config: RenderConfig?) {
        listener?.onRendered(config)
    }

    override fun onFrameRendered(config: RenderConfig?, timestampMs: Long) = Unit

    override fun onSegmentsReady() {
        // getOrNull yields a null scene once the index is past the last description.
        timeline.renderFragment?.setScene(descriptions?.getOrNull(index.element))
    }

    override fun onCompleted(config: RenderConfig?) {
        // While overlay processing runs, completion is reported as a cancel and the index does not
        // advance.
        if (timeline.isOverlayProcessing) {
            Analytics.logEvent("onProcessingCancelled", "afterConcat", "RAVTimeline", null, -1)
            listener?.onCancelled(config, false)
            return
        }
        // Both the callback and applyDownloadedSegment must see the finished item's index, so they
        // run before the increment.
        onItemDone?.invoke(index.element)
        applyDownloadedSegment(config)
        index.element++
        baseProgress.element = progressLong.element.toInt()
        val completedProgress = baseProgress.element.coerceIn(1, 100)
        timeline.coroutineScope.launch(Dispatchers.Main) {
            onCompletedCoroutine(completedProgress, progressLong, progressChannel, this@TranscodeDownloadListener)
        }
    }

    override fun onEnded(config: RenderConfig?) {
        listener?.onEnded(config)
    }

    fun appendDownloadRequest() {
        if (timeline.isOverlayProcessing) {
            Analytics.logEvent("onProcessingCancelled", "beforeTranscode", "RAVTimeline", null, -1)
            listener?.onCancelled(null, false)
        } else if (index.element < models.size) {
            timeline.coroutineScope.launch(Dispatchers.Default) {
                appendDownloadRequestCoroutine(
                    timeline,
                    models,
                    index,
                    this@TranscodeDownloadListener
                )
            }
        } else {
            val animationCoroutine = timeline.coroutineScope.launch(Dispatchers.Main) {
                animationCoroutine(progressLong, progressChannel, totalFrames)
            }
            timeline.transcodeSegment(
                index.element,
                models,
                appendDownloadRequestCallback(timeline, animationCoroutine, progressLong, progressChannel, listener),
                downloadedPaths
            )
        }
    }
}
