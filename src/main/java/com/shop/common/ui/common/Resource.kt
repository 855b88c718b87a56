/*
 * Represents loading, a successful value, or an error with a nullable message.
 */
package com.shop.common.ui.common

//result
sealed class Resource<out T> {
    class LoadingResult<out T> : Resource<T>()
    //success
    data class SuccessResult<out T>(val data: T) : Resource<T>()

    //error
    data class ErrorResult<out T>(val error: String?) : Resource<T>()
}
