/*
 * Supplies a non-null prefix and four nullable cache keys, each by name.
 */
package cache.keys

interface CacheKeyProvider {
    fun getPrefix():String
    fun getUserKey():String?
    fun getFeedKey():String?
    fun getDraftKey():String?
    fun getHistoryKey():String?
}
