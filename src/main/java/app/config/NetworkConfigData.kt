package app.config

import he.c_2

/**
 * The first five parameters have no default, so callers must pass them even as null. The later
 * ones default to null. Some annotation strings differ from property names, so renaming a property
 * leaves its key unchanged.
 */
data class NetworkConfigData(
    @c_2("analyticsForApi")
    var analyticsForApi: Boolean?,
    @c_2("abrConfig")
    var adaptiveTrackConfig: String?,
    @c_2("quicHint")
    var quicHints: String?,
    @c_2("networkConfigMask")
    var networkConfigMask: Int?,
    @c_2("isPerfEventEnable")
    var isPerfEventEnable: Boolean?,
    @c_2("isCmcdEnable")
    var isCmcdEnable: Boolean? = null,
    @c_2("preCacheData")
    var preCacheData: PreCacheData? = null,
    @c_2("feedPrefetch")
    var feedPrefetchData: FeedPrefetchData? = null,
    @c_2("videoAnalyticsEnabled")
    var videoAnalyticsEnabled: Boolean? = null,
    @c_2("softDecoderEnabled")
    var softDecoderEnabled: Boolean? = null
)
