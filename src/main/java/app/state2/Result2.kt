/*
 * Models a loaded value as one of four states: success with data, error with an optional
 * exception, plain loading, or success while still loading. The shared toString picks a label by
 * switching over all four subtypes.
 */
package app.state2

sealed class Result2<out R> {
    data class Success<out T>(val data: T) : Result2<T>()
    data class Error<out T>(val exception: Exception?) : Result2<T>()
    class Loading<out T> : Result2<T>()
    class SuccessAndLoading<out T> protected constructor() : Result2<T>() {
        val data: T ?= null

        /**
         * Equality depends only on data, so two instances are equal when both hold the same value.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SuccessAndLoading<*>) return false
            return data == other.data
        }

        /**
         * A null data hashes to 0, which keeps hashCode consistent with equals.
         */
        override fun hashCode(): Int = data?.hashCode() ?: 0

        override fun toString(): String = "SuccessAndLoading(data=$data)"
    }

    override fun toString(): String {
        val newString = when(this) {
            is Success -> "Success[data=$data]"
            is SuccessAndLoading -> "SuccessAndLoading[data=$data]"
            is Error -> "Error[exception=$exception]"
            is Loading -> "TestLoading[data=null]"
        }
        return newString
    }
}
