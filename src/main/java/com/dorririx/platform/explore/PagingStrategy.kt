package com.dorririx.platform.explore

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
    }
}
