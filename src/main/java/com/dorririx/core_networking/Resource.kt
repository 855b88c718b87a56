/*
 * Wraps a loading result in one of four states: Loading with no data, two states that carry data,
 * and Error, which carries an exception.
 */
package com.dorririx.core_networking

sealed class Resource<out R> {
    object Loading : Resource<Nothing>()
    data class Success<out T>(val data: T) : Resource<T>()
    data class SuccessAndLoading<out T>(val data: T) : Resource<T>()
    data class Error(val exception: Exception) : Resource<Nothing>()
    /**
     * Only the two states that carry data run transform; Loading and Error pass through unchanged,
     * since they are Resource<Nothing>.
     */
    fun <Mapped> map(transform: (R) -> Mapped): Resource<Mapped> = when (this) {
        is Loading -> Loading
        is Success -> Success(transform(data))
        is SuccessAndLoading -> SuccessAndLoading(transform(data))
        is Error -> Error(exception)
    }

    /**
     * For example, Success(5) prints as "Success[data=5]".
     */
    override fun toString(): String = when (this) {
        is Success -> "Success[data=$data]"
        is SuccessAndLoading -> "SuccessAndLoading[data=$data]"
        is Error -> "Error[exception=$exception]"
        Loading -> "Loading"
    }

}
