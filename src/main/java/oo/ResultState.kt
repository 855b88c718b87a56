package oo

/**
 * The outcome of an explore fetch: the answer, or what went wrong.
 */
sealed class ResultState<out T> {
    class Success<out T>(private val data: T?) : ResultState<T>() {
        fun data() = data
    }

    class Error(private val exception: Throwable?) : ResultState<Nothing>() {
        fun exception() = exception
    }
}
