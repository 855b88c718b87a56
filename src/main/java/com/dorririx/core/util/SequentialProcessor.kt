/*
 * Processes submitted elements one at a time, and subclasses turn each element into a running
 * task. Every public call and every state change is posted as an action onto an unlimited channel,
 * so the queue and currentTask are touched only from the single consumer coroutine on
 * Dispatchers.IO. submit enqueues an element and triggers processNext, which starts a task only
 * when none is running. onTaskComplete frees the slot and pulls the next element, and an empty
 * queue invokes the completion listener.
 */
package com.dorririx.core.util

import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import com.dorririx.core.kotlinExtensions.logMessage

abstract class SequentialProcessor<Element> {

    interface ProcessingTask<Element> {
        val element : Element
        fun cancel()
    }

    interface CompletionListener {
        fun run()
    }

    private val job = Job()
    private val scope = CoroutineScope(job + Dispatchers.IO)

    private val queue: Queue<Element> = LinkedList()
    /**
     * UNLIMITED capacity lets trySend enqueue without suspending, so posting works from any
     * thread.
     */
    private val channel = Channel<() -> Unit>(Channel.UNLIMITED)
    private var currentTask: ProcessingTask<Element>? = null

    var completionListener : CompletionListener? = null
    val currentElement : Element?
        get() {
            return currentTask?.element
        }

    init {
        // Posted actions run one after another on a single consumer coroutine
        scope.launch {
            channel.consumeEach { action ->
                action()
            }
        }
    }

    protected abstract fun createTask(element: Element) : ProcessingTask<Element>

    protected abstract fun isSameElement(first : Element, second : Element) : Boolean

    protected open fun onElementRemoved(element: Element) {}

    private fun runCompletionListener() {
        post { completionListener?.run() }
    }

    /**
     * When called inside a posted action, this posts a further action that runs after the current
     * one. Example: submit(A) then submit(B) start task A on the first check and find the slot
     * busy on the second. onTaskComplete(A) then clears the slot, and the next check starts B.
     */
    private fun processNext() {
        post {
            logMessage("processNext")
            if(currentTask == null) {
                val poll = queue.poll()
                // The listener fires every time a check finds the queue empty and no task running.
                if(poll == null) {
                    logMessage("processNext allProcessed")
                    runCompletionListener()
                } else {
                    currentTask = createTask(poll)
                }
            }
        }
    }

    /**
     * Subclasses call this with the element of the task that finished; the next element is picked
     * up on the consumer. A late report from a task that is no longer running leaves the running
     * one in place.
     */
    protected fun onTaskComplete(element: Element) {
        logMessage("onComplete")
        post { if (currentTask?.let { isSameElement(it.element, element) } == true) currentTask = null }
        processNext()
    }

    private fun post(block : () -> Unit) {
        channel.trySend(block)
    }

    fun clear() {
        post {
            logMessage("clear")
            queue.clear()
            currentTask?.cancel()
            currentTask = null
        }
    }

    fun remove(mediaItem: Element) {
        post {
            logMessage("remove $mediaItem")
            // The queue is matched with equals, while the running task is matched with
            // isSameElement.
            queue.remove(mediaItem)
            currentTask?.let {
                if(isSameElement(mediaItem,it.element)) {
                    it.cancel()
                    onElementRemoved(mediaItem)
                }
            }
        }
    }

    fun submit(mediaItem: Element) {
        post {
            logMessage("submit")
            queue.offer(mediaItem)
            processNext()
        }
    }
}
