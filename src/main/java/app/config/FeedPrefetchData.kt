/*
 * Holds feed caching settings parsed by Gson: an on/off flag, a validity value and a byte ceiling.
 * The fields are private and have no setters here. Each getter returns null when the JSON lacked
 * its key, which leaves the default to the caller.
 */
package app.config

import com.google.gson.annotations.SerializedName

class FeedPrefetchData {
    @SerializedName("feedCachingEnable")
    private var feedCachingEnabled: Boolean? = null

    @SerializedName("feedCacheValidity")
    private var feedCacheValidity: Long? = null

    /**
     * The JSON key maxFeedCacheAbleBytes maps to maxFeedCacheBytes; if the key string no longer
     * matches the payload, Gson skips the value and the field stays null.
     */
    @SerializedName("maxFeedCacheAbleBytes")
    private var maxFeedCacheBytes: Long? = null

    fun getFeedCacheValidity(): Long? {
        return feedCacheValidity
    }

    fun getFeedCachingEnabled(): Boolean? {
        return feedCachingEnabled
    }

    fun getMaxFeedCacheBytes(): Long? {
        return maxFeedCacheBytes
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedPrefetchData) return false

        if (feedCachingEnabled != other.feedCachingEnabled) return false
        if (feedCacheValidity != other.feedCacheValidity) return false
        if (maxFeedCacheBytes != other.maxFeedCacheBytes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = feedCachingEnabled?.hashCode() ?: 0
        result = 31 * result + (feedCacheValidity?.hashCode() ?: 0)
        result = 31 * result + (maxFeedCacheBytes?.hashCode() ?: 0)
        return result
    }

    /**
     * feedCachingEnabled is printed under the label feedPreCaching, so search logs for that name.
     */
    override fun toString(): String {
        return "FeedPrefetchData(feedPreCaching=$feedCachingEnabled, feedCacheValidity=$feedCacheValidity, maxFeedCacheBytes=$maxFeedCacheBytes)"
    }
}
