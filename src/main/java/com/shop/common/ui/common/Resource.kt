package com.shop.common.ui.common

//result
sealed class Resource<out T> {
    /**
     * A class, not an object, so two instances are never equal; test it with is.
     */
    class INITIAL_FLAG<out T> : Resource<T>()
    //success
    data class Loaded<out T>(val data: T) : Resource<T>()

    //error
    data class Error<out T>(val error: String?) : Resource<T>()
}
