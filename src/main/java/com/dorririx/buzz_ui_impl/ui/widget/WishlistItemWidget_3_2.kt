/*
 * Renders one wishlist item in NORMAL mode and wires its impression and unwishlist callbacks to
 * analytics. Two engagement scopes are used: the constructor's wishlistScope for impressions and
 * the scope passed on each call for unwishlist.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.buzz.widget.WishlistWidgetData
import app.wishlist.WishlistAnalyticsData
import com.dorririx.lib_analytics.EngagementEventScope
import com.dorririx.lib_analytics.markVisible
import com.dorririx.lib_analytics.putEngagementParams

internal class WishlistItemWidget_3_2(
    private val modifier: Modifier,
    private val widgetData: WishlistWidgetData,
    private val extras: Map<String, String>,
    private val wishlistScope: EngagementEventScope,
) {
    @Composable
    operator fun invoke(
        scope: EngagementEventScope,
    ) {
        WishlistItemView(
            modifier = modifier,
            item = widgetData.wishlistItemData,
            mode = WishlistUiMode.NORMAL,
            onImpression = { wishlistScope.putEngagementParams(extras); wishlistScope.markVisible() },
            unWishlist = { scope.putEngagementParams(extras); scope.markVisible() },
            analyticsData = WishlistAnalyticsData(
                extras = extras,
                pageSlug = "wishlist_page"
            ),
        )
    }
}
