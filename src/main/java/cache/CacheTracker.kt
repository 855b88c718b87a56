package cache

import androidx.media3.datasource.TransferListener

/**
 * Transfer listener that exposes the state of the data transfers it has seen.
 */
interface CacheTracker : TransferListener {

    /**
     * Protocol reported by the data source ("h1" when it reports none), or "cache" when no bytes were transferred
     */
    val cacheName: String

    /**
     * Last two path segments of the URI of the ongoing transfer, or "cache" when there is none
     */
    val currentKey: String

    /**
     * Last two path segments of the URI of the last started transfer (persists after transfer ends)
     */
    val lastKey: String

    /**
     * Reset cache state for new playback session
     */
    fun reset()
}
