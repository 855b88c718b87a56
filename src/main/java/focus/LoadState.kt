/*
 * A load result that is either Loading with no data or Loaded holding the data.
 */
package focus

sealed class LoadState<T> {

    class Loading<T> : LoadState<T>()

    data class Loaded<T>(val data: T) : LoadState<T>()
}
