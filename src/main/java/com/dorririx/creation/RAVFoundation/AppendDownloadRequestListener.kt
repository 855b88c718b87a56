/*
 * Handles the end of a render that joins timeline media. On error, it stops the progress
 * animation, closes the progress channel and reports failure. On completion, it stores the output
 * path, its checksum and a new playable on the timeline. It then raises progress to 100 on the
 * main thread before calling the listener's onComplete.
 */
package com.dorririx.creation.RAVFoundation

import androidx.collection.arrayMapOf
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.util.Analytics
import com.dorririx.core.util.AudioDurationReader
import com.dorririx.creation.R
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.models.MediaItem
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import vh.RenderConfig

/**
 * lastProgress and progressActor are shared with animationJob, so each callback cancels that job
 * before closing the channel.
 */
internal class AppendDownloadRequestListener(
    private val timeline: RAVTimeline,
    private val animationJob: Job,
    private val lastProgress: Ref.LongRef,
    private val progressActor: SendChannel<Long>,
    private val listener: RenderManager.ProgressListener?
) : RenderManager.RenderListener {

    override fun onError(config: RenderConfig?, error: Boolean) {
        animationJob.cancel()
        progressActor.close()
        listener?.onError(null, error)
        Analytics.logEvent("transcodeAndConcat", "MergeVideosTask", "RAVTimeline", null, 4)
        ToastUtils.showShortToastRes(R.string.unable_to_combine_media)
    }

    override fun onComplete(config: RenderConfig?) {
        // The checksum and duration reads touch the file, so this work runs on
        // Dispatchers.Default.
        timeline.timelineScope.launch(Dispatchers.Default) {
            config?.also {
                timeline.concatPath = it.outputPath
                val params = arrayMapOf("concatPath" to timeline.concatPath)
                // A null or blank path skips the existence check, so params then holds only
                // concatPath.
                if (false == timeline.concatPath.isNullOrBlank()) {
                    params["fileExist"] = File(timeline.concatPath).exists().toString()
                }
                Analytics.logEvent("storyProcessing", "onCompletedConcat", "RAVTimeline", params, -1)
                timeline.concatPathMd5 = FileUtils.getFileMd5(timeline.concatPath, true)
                // The overlay rendered over the earlier concat no longer fits the new one
                timeline.stateCache.setOverlayDirty(true)

                val duration = AudioDurationReader.getDuration(timeline.concatPath)
                // Both ranges span 0 to the read duration, so the whole joined file plays once at
                // the timeline volume.
                timeline.concatConf =
                    Playable(timeline.concatPath, MediaItem.detectMediaType(timeline.concatPath),ClipRange(TimeRange(0L, duration), TimeRange(0L, duration)))
                    .apply { volume = timeline.volume }
            } ?: run {
                // A null config is only logged; progress still finishes and the listener receives
                // null.
                val params = arrayMapOf("config" to "null")
                Analytics.logEvent(
                    "storyProcessing",
                    "onCompletedConcat",
                    "RAVTimeline",
                    params,
                    3
                )
            }
            animationJob.cancel()
            // Finish the progress animation up to 100 before notifying the listener
            launch(Dispatchers.Main) {
                // Starting from 95, this sends 96 through 100, about 3 ms apart.
                while (lastProgress.element < 100) {
                    lastProgress.element += 1
                    progressActor.trySend(lastProgress.element)
                    delay(3)
                }
                progressActor.close()
                listener?.onComplete(config)
            }
        }
    }
}
