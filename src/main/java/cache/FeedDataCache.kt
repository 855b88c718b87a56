package cache

import java.util.concurrent.ConcurrentHashMap

/**
 * Feed data kept in memory for the running home screen; RootActivity empties it when it is
 * destroyed.
 */
class FeedDataCache private constructor() {

    private val entries = ConcurrentHashMap<String, Any>()

    fun clear() {
        entries.clear()
    }

    companion object {
        private val shared by lazy { FeedDataCache() }

        @JvmStatic
        fun getInstance(): FeedDataCache = shared
    }
}
