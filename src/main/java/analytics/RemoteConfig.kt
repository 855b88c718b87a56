/*
 * Declares init, fetch, fetch-and-activate taking a callback, and Boolean, Long and String lookups
 * by key.
 */
package analytics

interface RemoteConfig {

    fun init()

    fun fetch()

    fun fetchAndActivate(activateFetched: (() -> Unit))

    fun getBoolean(key: String): Boolean

    fun getLong(key: String): Long

    fun getString(key: String): String
}
