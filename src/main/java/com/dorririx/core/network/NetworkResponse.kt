package com.dorririx.core.network

/**
 * The state of a network-backed value: loading, a success with its data, an error that still
 * carries the data at hand (the cached copy), or empty when nothing could be had.
 */
sealed class NetworkResponse<out T> {
    object ResourceLoading : NetworkResponse<Nothing>()

    data class ResourceSuccess<out T>(val data: T) : NetworkResponse<T>()

    data class ResourceError<out T>(val data: T?) : NetworkResponse<T>()

    data class ResourceEmpty(val exception: Exception? = null) : NetworkResponse<Nothing>()
}
