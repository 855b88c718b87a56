/*
 * Generic playback contract; the list and focus updates are no-ops by default, so implementers may
 * skip them.
 */
package com.melravo.playercore.ui

interface PlaybackController<T> {
    fun reset()
    fun onStop()

    fun isDownloaded(url: String?): Boolean

    suspend fun getSegmentIndex(cacheKey: String?): List<String>

    suspend fun updateList(list: List<T>) { }

    suspend fun updateFocus(list: List<T>, focusedId : String) { }
}
