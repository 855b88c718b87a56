package com.dorririx.ai_creation_impl.utils.poller

import kotlinx.coroutines.Job

interface Poller<T> {
    /**
     * Starts polling with the given block.
     */
    fun poll(pollBlock: suspend () -> T): Job

    /**
     * Stops the polling operation.
     */
    fun stop()

    /**
     * Checks if polling is running.
     */
    fun isRunning(): Boolean

    /**
     * Lets createPoller be called as Poller.createPoller.
     */
    companion object
}
