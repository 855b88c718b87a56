package com.dorririx.common.network

/**
 * The state of a network call as the screens observe it. Failure carries the exception that
 * ended the call; Error carries what went wrong as a payload (an exception, or a state to show);
 * Loading may carry progress.
 */
sealed class NetworkResult<out T> {

    data class Success<out T>(val data: T) : NetworkResult<T>()

    data class Error<out T>(val payload: Any?) : NetworkResult<T>() {
        /** The payload when it is an exception. */
        val error: Exception?
            get() = payload as? Exception

        /** The payload when it is the data a call was to give. */
        @Suppress("UNCHECKED_CAST")
        val data: T?
            get() = payload as? T
    }

    data class Failure<out T>(val error: Exception) : NetworkResult<T>() {
        val data: Exception
            get() = error
    }

    data class Loading<out T>(val data: T? = null) : NetworkResult<T>()

    data class LoadingWithData<out T>(val data: T) : NetworkResult<T>()

    object Cancel : NetworkResult<Nothing>()
}

/** A Success with its data transformed; every other state passes through unchanged. */
@Suppress("UNCHECKED_CAST")
fun <T, R> NetworkResult<T>.map(transform: (T) -> R): NetworkResult<R> =
    if (this is NetworkResult.Success) NetworkResult.Success(transform(data)) else this as NetworkResult<R>
