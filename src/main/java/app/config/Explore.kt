package app.config

import he.c_2

/**
 * continueWatchEligibility has no default and comes last, so it must be passed even when the
 * earlier ones are omitted.
 */
data class Explore(
    @c_2("subTabs")
    var tabs: List<Any>? = null,
    @c_2("liveExploreTabPagerEnabled")
    var liveExploreTabPagerEnabled: Boolean? = null,
    @c_2("liveExploreNativeEnabled")
    var liveExploreNativeEnabled: Boolean? = null,
    @c_2("continueWatchEligibility")
    var continueWatchEligibility: Long?
)
