/*
 * Models a request's state as success, success while still loading, error, or loading, and lets
 * the carried data be transformed.
 */
package com.dorririx.common.network

sealed class Outcome<out R> {

    /**
     * The outcome of a successful network request.
     */
    data class Success<out T>(val data: T) : Outcome<T>()

    /**
     * Carries data like Success, but marks that loading is still going on.
     */
    data class SuccessAndLoading<out T>(val data: T) : Outcome<T>()

    /**
     * The outcome of a failed network request.
     */
    data class Error(val exception: Exception) : Outcome<Nothing>()

    /**
     * Outcome where the request is in-flight.
     */
    object OutcomeLoading : Outcome<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is SuccessAndLoading<*> -> "SuccessAndLoading[data=$data]"
            is Error -> "Error[exception=$exception]"
            OutcomeLoading -> "Loading"
        }
    }


    /**
     * Applies transform only to the data of Success or SuccessAndLoading and keeps the variant.
     * Error is rebuilt with the same exception, and OutcomeLoading passes through, since neither
     * carries an R.
     */
    fun <Mapped> map(transform: (R) -> Mapped): Outcome<Mapped> {
        return when (this) {
            is Success -> Success(transform(data))
            is SuccessAndLoading -> SuccessAndLoading(transform(data))
            is Error -> Error(exception)
            OutcomeLoading -> OutcomeLoading
        }
    }
}
