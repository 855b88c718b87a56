/*
 * Prepares stories one at a time on top of SequentialProcessor, which calls prepareElement for
 * each story it takes up. Each call starts a StoryPrepareTask and gives it a callback that logs
 * each event, forwards it to whatever listener is set at that moment, and calls processNext when
 * the task reports prepared, failure or success. Success is also recorded with the analytics
 * logger before the listener hears of it.
 */
package com.dorririx.storyuploader.prepare

import analytics.events.story.EventLogger
import com.dorririx.core.kotlinExtensions.logMessage
import com.dorririx.core.util.SequentialProcessor
import com.dorririx.creation.models.StoryObject

class StoryPreparationManager(private val logger: EventLogger): SequentialProcessor<StoryObject>(){

    /**
     * Null means events are only logged, and the queue still moves on.
     */
    private var listener: StoryPreparationListener? = null

    class StoryRetryExhaustedException(message: String) : Exception(message)

    /**
     * Two stories count as the same element when their ids match, even if other fields differ.
     */
    override fun isSameElement(element1: StoryObject, element2: StoryObject): Boolean {
        return element1.id == element2.id
    }

    interface StoryPreparationListener {
        fun onStarted(storyObject: StoryObject)
        fun onProgress(storyObject: StoryObject, progress: Int)
        fun onRestarted(storyObject: StoryObject)
        fun onPrepared(storyObject: StoryObject)
        fun onFailure(storyObject: StoryObject, exception: Exception)
        fun onSuccess(storyObject: StoryObject)
    }

    /**
     * The callback reads the listener through this getter at each event, so a listener set or
     * cleared after a task starts affects that task's later events.
     */
    fun getListener(): StoryPreparationListener ?{
        return listener
    }

    fun setListener(listener: StoryPreparationListener?){
        this.listener = listener
    }

    class StoryPrepareException(message: String): Exception(message)

    override fun prepareElement(element: StoryObject): SequentialProcessor.Task<StoryObject>{
        logMessage("prepare story ${element.id}")
        // Forwards task events to the registered listener and moves the queue on once a task ends
        val callback = object: StoryPreparationListener{
            override fun onPrepared(storyObject: StoryObject) {
                getListener()?.onPrepared(storyObject)
                // The listener is notified before processNext, so it sees this story finish before
                // the next one is taken up.
                processNext()
            }

            override fun onFailure(storyObject: StoryObject, exception: Exception) {
                logMessage("onFailure ${storyObject.id}")
                getListener()?.onFailure(storyObject,exception)
                processNext()
            }

            override fun onProgress(storyObject: StoryObject, progress: Int) {
                logMessage("onProgressChanged ${storyObject.id}  $progress")
                getListener()?.onProgress(storyObject,progress)
            }

            override fun onSuccess(storyObject: StoryObject) {
                logMessage("onSuccess ${storyObject.id}")
                // The preparation is recorded with the logger before the listener is told.
                logger.logStoryPrepared(storyObject.id, storyObject.details.preparationInfo())
                getListener()?.onSuccess(storyObject)
                processNext()
            }

            override fun onStarted(storyObject: StoryObject) {
                logMessage("onStarted ${storyObject.id}")
                getListener()?.onStarted(storyObject)
            }

            override fun onRestarted(storyObject: StoryObject) {
                logMessage("onRestarted ${storyObject.id}")
                getListener()?.onRestarted(storyObject)
            }
        }
        val task = StoryPrepareTask(element,logger, callback)
        /**
         * The task is started here, so the processor always receives a task that is already
         * running.
         */
        task.start()
        return task
    }
}
