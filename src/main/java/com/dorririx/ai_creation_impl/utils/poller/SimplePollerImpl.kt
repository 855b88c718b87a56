/*
 * Runs a suspend block repeatedly in a coroutine on the given scope, waiting pollInterval
 * milliseconds between runs while shouldPoll allows. Each result is published as InProgress. When
 * the job ends, the completion handler sets Complete or Cancelled and calls stop, which clears the
 * flag shouldPoll checks.
 */
package com.dorririx.ai_creation_impl.utils.poller

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import polling.PollStrategy

class SimplePollerImpl<T>(
    private val coroutineScope: CoroutineScope,
    private val pollInterval: Long,
    private val pollStrategy: PollStrategy
): Poller<T> {
    private val mutableState = MutableStateFlow<PollState<T>>(PollState.Initial)
    private val _state: StateFlow<PollState<T>> = mutableState
    private var job: Job? = null
    private var isRunning = false
    /**
     * Sum of intervals for finished passes, not wall time: with 5000 ms, after three passes it is
     * 15000, however long each pollBlock took.
     */
    private var elapsedTime: Long = 0

    override fun poll(pollBlock: suspend () -> T): Job {
        isRunning = true
        elapsedTime = 0

        val job = coroutineScope.launch {
            while (isActive && shouldPoll()) {
                val data = pollBlock()
                mutableState.value = PollState.InProgress(data)

                elapsedTime += pollInterval
                delay(pollInterval)
            }
            mutableState.value = PollState.Complete
        }

        // Runs on both normal end and cancellation, so stop is reached even when the loop exits
        // because the strategy declined.
        job.invokeOnCompletion { cause ->
            mutableState.value = if (cause is CancellationException) {
                PollState.Cancelled
            } else {
                PollState.Complete
            }
            stop()
        }

        this.job = job
        return job
    }

    override fun isRunning(): Boolean {
        return isRunning
    }

    fun shouldPoll(): Boolean {
        return isRunning && pollStrategy.shouldContinuePolling(pollInterval, elapsedTime)
    }

    override fun stop() {
        isRunning = false
        job?.cancel()
        job = null
    }
}
