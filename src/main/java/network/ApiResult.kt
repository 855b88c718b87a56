package network

/**
 * Outcome of a call to the live creation server: the parsed value, or the error that stopped it.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val value: T) : ApiResult<T>()
    data class Failure(val error: Throwable?) : ApiResult<Nothing>()
}
