package com.dorririx.ai_creation_impl.utils.poller

/**
* Represents the state of a polling operation.
 */
sealed class PollState<out T> {
    /**
     * Initial state before polling starts.
     */
    data object Initial : PollState<Nothing>()

    /**
     * Represents an in-progress state with result.
     */
    data class InProgress<T>(val result: T) : PollState<T>()

    /**
     * Indicates that polling has completed.
     */
    data object Complete : PollState<Nothing>()

    /**
     * Indicates that polling was cancelled.
     */
    data object Cancelled : PollState<Nothing>()
}
