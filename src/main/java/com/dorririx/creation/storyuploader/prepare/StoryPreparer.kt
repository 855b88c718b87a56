/*
 * Prepares one story by rendering its timeline through loadAndDownload and turning RAVTimeline
 * render callbacks into StatusListener events. Each progress report is a percentage of the
 * effective duration and rearms a timer. If the remote flag is on and no progress comes within
 * timeoutMs, preparation restarts with a higher retry count. A render error retries by raising
 * story.retryCount and calling start again, and onFailed fires once story.retryCount exceeds
 * retryCount. cancel sets a flag so that the next finishing onError reports prepared instead of
 * retrying.
 */
package com.dorririx.creation.storyuploader.prepare

import android.content.Context
import androidx.collection.ArrayMap
import com.dorririx.core.util.Analytics
import com.dorririx.core.util.SequentialProcessor
import com.dorririx.creation.RAVFoundation.DirtyStateCache
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.storyuploader.StoryUploadLogger
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import logging.AppLog
import remoteconfig.RemoteConfigHolder
import vh.RenderConfig
import java.util.Timer
import java.util.TimerTask

class StoryPreparer(
    context: Context,
    storyObject: StoryObject,
    logger: StoryUploadLogger,
    statusListener: StoryPreparationManager.StatusListener
) : SequentialProcessor.ProcessingTask<StoryObject> {
    private val context: Context
    private val story: StoryObject

    private val statusListener: StoryPreparationManager.StatusListener
    private val logger: StoryUploadLogger
    /**
     * Replaced on every progress report and cancelled on complete, error, cancel and restart.
     */
    private var hungTimer: Timer? = null
    private var cancelled = false
    /**
     * Set only by restartPreparation and never cleared; it selects onRestarted and
     * StoryRetryExhaustedException.
     */
    private var restarted = false
    /**
     * Only this listener's onError is acted on, so callbacks from an abandoned render are ignored.
     */
    private var activeListener: RAVTimeline.TimelineRenderListener? = null
    private val reporter by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }
    /**
     * Stays null until the first progress report, when the flag is read once and kept.
     */
    private var deadlockRestartEnabled: Boolean? = null
    private val timeoutMs = (1000 * 60).toLong()
    /**
     * The limit compared with story.retryCount: it starts at 1 and is replaced by the configured
     * retries on the first progress report.
     */
    private var retryCount = 1
    fun start() {
        AppLog.debug(this, "start " + story.id)
        val timeline = story.timeline
        if (story.type == 17) {
            timeline.prepareTimeline()
        }
        val duration = timeline.getEffectiveDuration()
        // With a non-positive duration, progress is never reported and the hung timer is never
        // armed.
        if (duration <= 0) {
            reporter.log("PREPARE_POST, compositionDuration: $duration")
        }
        // With the starting limit of 1, the first run has count 0 and runs, the first error makes
        // it 1 and runs again, and the second error makes it 2, so 2 > 1 fails.
        if (story.retryCount > retryCount) {
            AppLog.debug(this, "process " + story.id + " cannot process")
            logger.logSkipped(story.id)
            statusListener.onFailed(
                story, if (!restarted) StoryPreparationManager.StoryPrepareException(
                    "storyid: " + story.id
                ) else StoryPreparationManager.StoryRetryExhaustedException("storyid: " + story.id)
            )
            return
        }
        val listener: RAVTimeline.TimelineRenderListener = object : RAVTimeline.TimelineRenderListener {
            override fun onComplete(config: RenderConfig?) {
                hungTimer?.cancel()
                timeline.finalPath = config?.outputPath
                statusListener.onSuccess(story)
                if (restarted) {
                    Analytics.logEvent("StoryPreparer", "completeAfterRestart", "storyPreparer", null, 4)
                }
            }

            override fun onStart() {}

            override fun onPrepared(config: RenderConfig?) {}

            override fun onRendered(config: RenderConfig?) {}

            override fun onStop() {}
            override fun onFrame(config: RenderConfig?, timestampUs: Long) {}
            override fun onError(config: RenderConfig?, error: Boolean) {
                hungTimer?.cancel()
                // After a restart, the abandoned render's finish callbacks are ignored. This stops
                // it from reporting prepared or starting another retry.
                if (activeListener !== this) {
                    return
                }
                // The flag set by cancel is consumed here, so a cancelled render reports prepared
                // rather than retrying.
                if (cancelled) {
                    cancelled = false
                    statusListener.onPrepared(story)
                } else if (error) {
                    story.retryCount++
                    start()
                } else {
                    statusListener.onPrepared(story)
                }
            }

            override fun onCancel(config: RenderConfig?) {}
            override fun applyStateCache(stateCache: DirtyStateCache) {}
            override fun onProgress(config: RenderConfig?, timestamp: Long) {
                AppLog.debug(this@StoryPreparer, "onProgressChanged: $timestamp")
                if (duration > 0) {
                    // For example, timestamp 2500 with duration 10000 gives 2500 * 100 / 10000 =
                    // 25 percent.
                    val progress = (timestamp * 100 / duration).toInt()
                    statusListener.onProgress(story, progress)
                    scheduleHungStoryTimer(story, progress)
                }
            }
        }

        if (!restarted) {
            statusListener.onStarted(story)
        } else {
            statusListener.onRestarted(story)
        }
        // Set before loadAndDownload, so callbacks from this render already pass the check in
        // onError.
        activeListener = listener
        timeline.loadAndDownload(context, listener)
    }

    override fun cancel() {
        AppLog.debug(this, "cancelProcessing " + story.id)
        cancelled = true
        story.reset()
        hungTimer?.cancel()
    }

    private fun restartPreparation() {
        AppLog.debug(this, "cancelProcessing " + story.id)
        cancelled = false
        story.reset()
        hungTimer?.cancel()
        story.retryCount += 1
        restarted = true
        // Clearing the listener makes the old render's onError return early; start then installs a
        // new one.
        activeListener = null
        start()
    }

    // Restarts the preparation when no progress is reported within timeoutMs.
    private fun scheduleHungStoryTimer(story: StoryObject, progress: Int) {
        AppLog.debug(this, "scheduleHungStoryTimer " + story.id)
        hungTimer?.cancel()
        if (deadlockRestartEnabled == null) {
            deadlockRestartEnabled = RemoteConfigHolder.getInstance().getFlags()
                .isEnabled("restart_processing_on_deadlock")
            retryCount = CreationConfig.config.processingRetries
        }
        if (deadlockRestartEnabled == true) {
            hungTimer = Timer()
            // The task runs on the Timer's own thread after timeoutMs, logs the last progress
            // seen, then restarts preparation.
            hungTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    val params: ArrayMap<String, String> = ArrayMap()
                    params.put("onProgress", progress.toString())
                    Analytics.logEvent("StoryPreparer", "possibleDeadLock", "storyPreparer", params, 1)

                    restartPreparation()
                }
            }, timeoutMs)
        }
    }

    override val element: StoryObject
        get() = story

    init {
        this.context = context
        this.story = storyObject
        this.logger = logger
        this.statusListener = statusListener
        // Resets the story's count so every new preparer starts retrying from zero.
        storyObject.retryCount = 0
    }
}
