package com.dorririx.homeImpl.handler

import android.content.Context
import com.dorririx.buzz_ui_impl.util.UrlHelper
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.homeImpl.broadcast.SwitchRootTabBroadcast
import com.dorririx.lib_buzz_api.BuzzPlatformFactory

object FeedTabDeepLinkHandler : RootTabDeepLinkHandler() {

    private const val TAB_KEY = "feed"
    override fun getTabKey(): String = TAB_KEY

    /**
     * Returns true when the deeplink is not a trend URL.
     */
    private fun shouldSkipDeeplink(deeplink: String?): Boolean {
        return !UrlHelper.isTrendUrl(deeplink)
    }

    fun getPendingUrl(): String? = consumePendingUrl()

    override fun handleDeepLink(context: Context, url: String?, type: String?): Boolean {
        return if (type in getTabs()) {
            // Trend URLs are declined while the Buzz platform is enabled; being last in the router
            // list, the route then fails.
            if (BuzzPlatformFactory.createPlatform().isBuzzTabEnabled() && !shouldSkipDeeplink(url)) {
                return false
            }
            setPendingUrl(url)
            DataBroadcastSource.broadcastData(
                "SWITCH_ROOT_TAB",
                SwitchRootTabBroadcast(getPosition())
            )
            true
        } else false
    }

    /**
     * Resolves the effective feed URL by comparing the deeplink's path with the part of the
     * configured base URL after "discover". When the deeplink path contains it, the deeplink
     * is returned; otherwise the configured [baseUrl] is kept.
     */
    fun resolveFeedUrl(deeplink: String?, baseUrl: String?): String? {
        if (deeplink == null) return baseUrl
        if (baseUrl == null) return null
        val deeplinkPath = deeplink.substringBefore("?")
        // Without "discover", substringAfter keeps the whole base URL.
        val baseFeedPath = baseUrl
            .substringAfter("discover")
            .substringBefore("?")
            .let { if (it.isNotEmpty() && it.last() == '/') it.substring(0, it.length - 1) else it }
        // If the base ends in "discover" or "discover/", the path is empty and every deeplink
        // matches.
        val isCompatibleFeed = deeplinkPath.contains(baseFeedPath)
        return if (isCompatibleFeed) deeplink else baseUrl
    }
}
