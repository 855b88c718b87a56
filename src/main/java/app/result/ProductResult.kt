package app.result

/**
 * The state of a product load that a screen renders: still loading, loaded (the value may be
 * null), or failed with an optional message.
 */
sealed class ProductResult<out T> {
    class Loading<out T> : ProductResult<T>()
    data class Loaded<out T>(val data: T) : ProductResult<T>()
    data class Error<out T>(val message: String?) : ProductResult<T>()
}
