package com.dorririx.platform.explore

import com.dorririx.common.gson.GsonParser
import com.google.gson.annotations.SerializedName

/**
 * Which endpoint explore's vertical feed pages from: the one the live tab's vertical explore
 * config names, else the explore feed.
 */
class PagingStrategy {

    fun endpointFor(config: String?): String =
        config?.takeIf { it.isNotBlank() } ?: VERTICAL_EXPLORE_FEED

    companion object {
        const val VERTICAL_EXPLORE_FEED = "/live/explore/v1/feed"

        val instance = PagingStrategy()

        /** The live pager's tabs as the "exploreTab" JSON lists them; null when unset or unreadable. */
        fun parseTabConfig(json: String?): TabConfig? = GsonParser.fromJson(json, TabConfig::class.java)
    }
}

/** The live pager's tabs in order: a "livefeed" tab is the live page, any other the explore or web page. */
data class TabConfig(@SerializedName("tabs") val tabs: List<Tab>? = null) {
    data class Tab(@SerializedName("tabId") val tabId: String? = null, @SerializedName("tabType") val tabType: String? = null)
}
