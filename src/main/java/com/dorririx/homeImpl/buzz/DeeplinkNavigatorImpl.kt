/*
 * Opens deeplinks for the buzz feed, sending "discover" and "profile/section" URLs to
 * BuzzDeeplinkHandler with an analytics page index and all others to DeeplinkNavigator.
 */
package com.dorririx.homeImpl.buzz

import android.content.Context
import app.deeplink.DeeplinkOpener
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.core.extentions.orZero
import com.dorririx.core.util.DeeplinkNavigator
import com.dorririx.homeImpl.util.BuzzDeeplinkHandler

internal class DeeplinkNavigatorImpl(private val buzzAnalyticsLogger: BuzzUiAnalytics) : DeeplinkOpener {

    override fun openDeeplink(context: Context?, url: String?, localWidgetData: String?) {
        // A null context or a null or blank URL opens nothing.
        if (context == null || url.isNullOrBlank()) return
        if (url.contains("discover") || url.contains("profile/section")) {
            // Passes the logger's pageIndex, after orZero, plus one.
            BuzzDeeplinkHandler.openDeeplink(
                context, url, localWidgetData,
                buzzAnalyticsLogger.pageIndex.orZero() + 1
            )
        } else {
            DeeplinkNavigator.openUrl(context, url)
        }
    }

    /**
     * Unlike openDeeplink, the deeplink string is not checked for null or blank here.
     */
    override fun handleDeeplink(context: Context?, deeplink: String?) {
        context ?: return
        DeeplinkNavigator.openUrl(context, deeplink)
    }
}
