/*
 * Runs story preparation as tasks of SequentialProcessor. createTask builds and starts a
 * StoryPreparer for each element it is given, and wraps the preparer's events in a listener that
 * logs them and forwards them to the optional statusListener. Two elements with the same id count
 * as the same element. The task calls onTaskComplete on prepared, failed or success, which is what
 * lets the processor move on. StoryPrepareException and StoryRetryExhaustedException are the
 * failure types the preparer reports.
 */
package com.dorririx.creation.storyuploader.prepare

import android.content.Context
import com.dorririx.core.util.SequentialProcessor
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.storyuploader.StoryUploadLogger
import logging.AppLog

class StoryPreparationManager(context: Context, logger: StoryUploadLogger) :
    SequentialProcessor<StoryObject>() {
    private val context: Context
    private val logger: StoryUploadLogger
    /**
     * May be null; events are then dropped, but onTaskComplete is still called, so the queue keeps
     * moving.
     */
    var statusListener: StatusListener? = null
    /**
     * Matches by id only, so two StoryObject instances for the same story are treated as one
     * element.
     */
    override fun isSameElement(element1: StoryObject, element2: StoryObject): Boolean {
        return element1.id == element2.id
    }

    /**
     * Each element gets a new StoryPreparer, which starts at once. Only onPrepared, onFailed and
     * onSuccess advance the queue through onTaskComplete. Progress, start and restart events leave it
     * waiting.
     */
    override fun createTask(element: StoryObject): SequentialProcessor.ProcessingTask<StoryObject> {
        //log prepare story
        AppLog.debug(this, "prepare story " + element.id)
        val listener: StatusListener = object : StatusListener {
            override fun onPrepared(storyObject: StoryObject) {
                // The outside listener is told before onTaskComplete, so it sees the result before
                // the processor goes on.
                statusListener?.onPrepared(storyObject)
                onTaskComplete(storyObject)
            }

            override fun onFailed(storyObject: StoryObject, exception: Exception) {
                AppLog.debug(this, "onFailure " + storyObject.id)
                statusListener?.onFailed(storyObject, exception)
                onTaskComplete(storyObject)
            }

            override fun onProgress(storyObject: StoryObject, progress: Int) {
                AppLog.debug(
                    this, "onProgressChanged " + storyObject.id + "  " + progress
                )
                statusListener?.onProgress(storyObject, progress)
            }

            override fun onSuccess(storyObject: StoryObject) {
                AppLog.debug(this, "onSuccess " + storyObject.id)
                // finalPath was set from the render config's output path in the preparer's
                // onComplete just before onSuccess, so it may be null when the config was null.
                logger.logSuccess(storyObject.id, storyObject.timeline.finalPath)
                statusListener?.onSuccess(storyObject)
                onTaskComplete(storyObject)
            }

            override fun onStarted(storyObject: StoryObject) {
                AppLog.debug(this, "onStarted " + storyObject.id)
                statusListener?.onStarted(storyObject)
            }

            override fun onRestarted(storyObject: StoryObject) {
                AppLog.debug(this, "onRestarted " + storyObject.id)
                statusListener?.onRestarted(storyObject)
            }
        }
        // The preparer is started before it is returned, so the task is already running when the
        // processor receives it.
        val preparer = StoryPreparer(context, element, logger, listener)
        preparer.start()
        return preparer
    }

    interface StatusListener {
        fun onPrepared(storyObject: StoryObject)
        fun onFailed(storyObject: StoryObject, exception: Exception)
        fun onProgress(storyObject: StoryObject, progress: Int)
        fun onSuccess(storyObject: StoryObject)
        fun onStarted(storyObject: StoryObject)
        fun onRestarted(storyObject: StoryObject)
    }

    /**
     * Failure passed to onFailed when the retry limit is exceeded on a run that was never
     * restarted by the hung timer.
     */
    class StoryPrepareException(message: String) : Exception(message)
    /**
     * Failure passed to onFailed when the retry limit is exceeded after a hung-timer restart.
     */
    class StoryRetryExhaustedException(message: String) : Exception(message)

    init {
        this.context = context
        this.logger = logger
    }
}
