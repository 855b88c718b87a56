/*
 * Holds pre-caching limits parsed by Gson: a disable flag, an HLS enable flag, a byte cap, a
 * parallel download count and a request count. All fields are private and nullable, with no
 * setters here. A null getter result means the key was missing, and the caller supplies the
 * default.
 */
package app.config

import com.google.gson.annotations.SerializedName

class PreCacheData {
    /**
     * The sense is inverted here: true means pre-caching is off, while hlsPreCachingEnabled=true
     * means HLS pre-caching is on.
     */
    @SerializedName("isPreCachingDisable")
    private var preCachingDisabled: Boolean? = null

    @SerializedName("isHLSPreCachingEnable")
    private var hlsPreCachingEnabled: Boolean? = null

    @SerializedName("maxBytes")
    private var maxBytes: Long? = null

    @SerializedName("maxParallelDownloads")
    private var maxParallelDownloads: Int? = null

    @SerializedName("maxRequests")
    private var maxRequests: Int? = null


    fun getMaxBytes(): Long? {
        return maxBytes
    }

    fun getMaxParallelDownloads(): Int? {
        return maxParallelDownloads
    }

    fun getMaxRequests(): Int? {
        return maxRequests
    }


    fun getHlsPreCachingEnabled(): Boolean? {
        return hlsPreCachingEnabled
    }

    fun getPreCachingDisabled(): Boolean? {
        return preCachingDisabled
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PreCacheData) return false

        if (preCachingDisabled != other.preCachingDisabled) return false
        if (hlsPreCachingEnabled != other.hlsPreCachingEnabled) return false
        if (maxBytes != other.maxBytes) return false
        if (maxParallelDownloads != other.maxParallelDownloads) return false
        if (maxRequests != other.maxRequests) return false

        return true
    }

    /**
     * A null field adds 0; e.g. with only maxBytes=100 set, result runs 0, 0, 100, 3100, 96100.
     */
    override fun hashCode(): Int {
        var result = preCachingDisabled?.hashCode() ?: 0
        result = 31 * result + (hlsPreCachingEnabled?.hashCode() ?: 0)
        result = 31 * result + (maxBytes?.hashCode() ?: 0)
        result = 31 * result + (maxParallelDownloads?.hashCode() ?: 0)
        result = 31 * result + (maxRequests?.hashCode() ?: 0)
        return result
    }

    /**
     * The label isHlsPreCachingEnable differs in case from the JSON key isHLSPreCachingEnable.
     */
    override fun toString(): String {
        return "PreCacheData(isPreCachingDisable=$preCachingDisabled, isHlsPreCachingEnable=$hlsPreCachingEnabled, maxBytes=$maxBytes, maxParallelDownloads=$maxParallelDownloads, maxRequests=$maxRequests)"
    }
}
