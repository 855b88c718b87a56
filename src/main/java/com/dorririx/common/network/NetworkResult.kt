package com.dorririx.common.network

/**
 * The state of a network call as the screens observe it. Error and Failure carry what went wrong
 * (an exception, or a state to show); Loading may carry progress.
 */
sealed class NetworkResult<out T> {

    data class Success<out T>(val data: T) : NetworkResult<T>()

    data class Error<out E>(val payload: E) : NetworkResult<Nothing>() {
        val error: E get() = payload
        val data: E get() = payload
    }

    data class Failure<out E>(val error: E) : NetworkResult<Nothing>() {
        val data: E get() = error
    }

    data class Loading<out T>(val data: T? = null) : NetworkResult<T>()

    data class LoadingWithData<out T>(val data: T) : NetworkResult<T>()

    object Cancel : NetworkResult<Nothing>()
}
