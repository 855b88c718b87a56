/*
 * Supplies the Compose pieces that a buzz screen requests through BuzzViewProvider: a toolbar, a
 * footer, a mute control, a header and a layout config. Most methods delegate straight to a widget
 * in this module. The footer and mute views are drawn inside the caller's BoxScope. Their
 * analytics extras are narrowed by a safe cast, so an extras object of any other type reaches the
 * widget as null.
 */
package com.dorririx.buzz_ui_impl.ui.view.impl

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.analytics5.ExtrasProvider
import app.analytics6.FooterAnalyticsData
import app.analytics6.MuteAnalytics
import app.feed.model.PageState
import app.playback.PlaybackSession
import com.dorririx.buzz_ui_api.data.BuzzUIParams
import com.dorririx.buzz_ui_api.provider.BuzzLayoutConfig
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.buzz_ui_impl.ui.view.DorririxMediaMuteView
import com.dorririx.buzz_ui_impl.ui.view.WidgetInFooter
import com.dorririx.buzz_ui_impl.ui.view.ProfileView
import com.dorririx.buzz_ui_impl.ui.widget.headers.DorririxBuzzToolbar
import com.dorririx.lib_buzz_api.data.view.LabelCtaViewData
import com.dorririx.lib_buzz_api.data.view.ProfileViewData
import com.dorririx.lib_buzz_api.data.view.TrendTextData

class DorririxViewProviderImpl : BuzzViewProvider {

    @Composable
    override fun getBuzzToolbar(
        listState: LazyListState,
        headerData: PlaybackSession,
        isHeaderVisible:Boolean,
        buzzPageType: PageState?,
        buzzUIParams: BuzzUIParams?,
        showWishListNotificationDot :Boolean,
        onLogoClick: (() -> Unit)?,
        onLogoLongClick: (() -> Unit)?,
        onPrimaryCtaLongClick: (() -> Unit)?,
        onCloseClick: (() -> Unit)?
    ) {
        // onCloseClick is not forwarded to the toolbar
        DorririxBuzzToolbar(listState, headerData,isHeaderVisible,buzzPageType,buzzUIParams,showWishListNotificationDot,onLogoClick,onLogoLongClick,onPrimaryCtaLongClick)
    }

    /**
     * Layout config handed out by getBuzzConfig; it keeps no state and answers the same way for
     * every input.
     */
    class DefaultToolbarLayoutSpec : BuzzLayoutConfig {
        override fun isEnabled(): Boolean { return false}

        /**
         * Always 16 (dp), whatever the page type, including null.
         */
        override fun getOffsetRatio(pageType: PageState?): Float { return 16.dp.value }

    }

    /**
     * A fresh spec is built on each call; since it holds no state, any two instances behave
     * identically.
     */
    override fun getBuzzConfig(): BuzzLayoutConfig {
        return DefaultToolbarLayoutSpec()
    }

    @Composable
    override fun getFooterView(boxScope: BoxScope, labelCta: LabelCtaViewData?,  analyticsData : ExtrasProvider?) {
        // with(boxScope) makes the caller's BoxScope the receiver for WidgetInFooter; extras that
        // are not FooterAnalyticsData arrive as null.
        with(boxScope) { WidgetInFooter(labelCta, analyticsData as? FooterAnalyticsData) }
    }

    @Composable
    override fun getDorririxMuteView(boxScope: BoxScope, muteAnalyticsData: ExtrasProvider?) {
        // Same pattern as the footer: drawn in the caller's BoxScope, and extras that are not
        // MuteAnalytics become null.
        with(boxScope) { DorririxMediaMuteView(muteAnalyticsData as? MuteAnalytics) }
    }

    @Composable
    override fun getHeaderView(profileData: ProfileViewData?, trendData: TrendTextData?, modifier: Modifier) {
        // Full-width row at zIndex 1 so it draws above lower-zIndex siblings in the same parent;
        // children are spaced apart and centred vertically.
        Row(Modifier.fillMaxWidth().zIndex(1f), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            // With null profileData the row stays empty; otherwise the caller's modifier gains
            // full width and 12 dp padding.
            profileData?.let {
                ProfileView(profileData, modifier.fillMaxWidth().padding(12.dp))
            }
        }
    }

}
