package user

import java.util.concurrent.ConcurrentHashMap

/**
 * Users kept in memory for the running home screen; RootActivity empties it when it is destroyed.
 */
class UserCache private constructor() {

    private val entries = ConcurrentHashMap<String, Any>()

    fun clear() {
        entries.clear()
    }

    companion object {
        private val shared by lazy { UserCache() }

        @JvmStatic
        fun getInstance(): UserCache = shared
    }
}
