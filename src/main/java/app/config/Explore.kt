/*
 * Gson model of explore settings; key subTabs feeds tabs, and continueWatchEligibility alone has
 * no default, so the constructor requires it.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class Explore(
    @SerializedName("subTabs")
    var tabs: List<Any>? = null,
    @SerializedName("liveExploreTabPagerEnabled")
    var liveExploreTabPagerEnabled: Boolean? = null,
    @SerializedName("liveExploreNativeEnabled")
    var liveExploreNativeEnabled: Boolean? = null,
    @SerializedName("continueWatchEligibility")
    var continueWatchEligibility: Long?
)
