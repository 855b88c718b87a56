/*
 * Network and playback options parsed by Gson. Three keys differ from their property: abrConfig
 * feeds adaptiveTrackConfig, quicHint feeds quicHints and feedPrefetch feeds feedPrefetchData. The
 * first five properties have no default and must be passed to the constructor; the rest default to
 * null.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class NetworkConfigData(
    @SerializedName("analyticsForApi")
    var analyticsForApi: Boolean?,
    @SerializedName("abrConfig")
    var adaptiveTrackConfig: String?,
    @SerializedName("quicHint")
    var quicHints: String?,
    @SerializedName("networkConfigMask")
    var networkConfigMask: Int?,
    @SerializedName("isPerfEventEnable")
    var isPerfEventEnable: Boolean?,
    @SerializedName("isCmcdEnable")
    var isCmcdEnable: Boolean? = null,
    @SerializedName("preCacheData")
    var preCacheData: PreCacheData? = null,
    @SerializedName("feedPrefetch")
    var feedPrefetchData: FeedPrefetchData? = null,
    @SerializedName("videoAnalyticsEnabled")
    var videoAnalyticsEnabled: Boolean? = null,
    @SerializedName("softDecoderEnabled")
    var softDecoderEnabled: Boolean? = null
)
