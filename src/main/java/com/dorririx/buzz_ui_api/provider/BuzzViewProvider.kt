/*
 * Defines composable render hooks that take view data and callbacks, plus an accessor for layout
 * configuration. Every composable hook has an empty default body, so an implementation overrides
 * only the views it supplies and the other hooks draw nothing. The layout accessor is a plain
 * function, so it can be called outside composition.
 */
package com.dorririx.buzz_ui_api.provider

import app.analytics5.ExtrasProvider
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorririx.buzz_ui_api.data.BuzzUIParams
import com.dorririx.lib_buzz_api.data.view.CartIconViewData
import com.dorririx.lib_buzz_api.data.view.LabelCtaViewData
import com.dorririx.lib_buzz_api.data.view.MediaViewData
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import com.dorririx.lib_buzz_api.data.view.ProfileViewData
import com.dorririx.lib_buzz_api.data.view.TrendTextData
import app.feed.model.PageState
import app.playback.PlaybackSession

/**
 * The default views render nothing; implementations override the ones they provide.
 */
interface BuzzViewProvider {

    /**
     * BoxScope arrives as a parameter rather than a receiver, so implementations reach its
     * alignment modifiers through the passed scope.
     */
    @Composable
    fun getDorririxMuteView(boxScope: BoxScope, muteAnalyticsData: ExtrasProvider?) {
    }

    @Composable
    fun getFooterView(
        boxScope: BoxScope,
        labelCta: LabelCtaViewData?,
        analyticsData: ExtrasProvider?
    ) {
    }

    /**
     * pagingList is typed Any, so an implementation must check or cast it to the type it expects.
     */
    @Composable
    fun getLoadingView(
        boxScope: BoxScope,
        pagingList: Any,
        onRetryClick: () -> Unit,
        onBackPress: () -> Unit
    ) {
    }

    /**
     * Each click callback here is nullable, so an implementation has to handle the case where no
     * handler is given.
     */
    @Composable
    fun getBuzzToolbar(
        listState: LazyListState,
        headerData: PlaybackSession,
        isHeaderVisible: Boolean,
        buzzPageType: PageState?,
        buzzUIParams: BuzzUIParams?,
        showWishListNotificationDot: Boolean,
        onLogoClick: (() -> Unit)?,
        onLogoLongClick: (() -> Unit)?,
        onPrimaryCtaLongClick: (() -> Unit)?,
        onCloseClick: (() -> Unit)?
    ) {
    }

    @Composable
    fun getCartIconView(
        modifier: Modifier,
        data: CartIconViewData,
        onClick: (String) -> Unit
    ) {
    }

    @Composable
    fun getHeaderView(
        profileData: ProfileViewData?,
        trendData: TrendTextData?,
        modifier: Modifier
    ) {
    }

    @Composable
    fun getMediaViewKMP(
        modifier: Modifier,
        viewData: MediaViewData,
        onClick: () -> Unit
    ) {
    }

    /**
     * Both callbacks receive a nullable String, so they must handle a null value.
     */
    @Composable
    fun getWishlistItemView(
        modifier: Modifier,
        data: ProductViewData,
        onClick: (String?) -> Unit,
        unWishlist: (String?) -> Unit
    ) {
    }

    /**
     * This default delegates to getDefaultSpec, so overriding it replaces that spec for this
     * provider.
     */
    fun getBuzzConfig(): BuzzLayoutConfig = getDefaultSpec()
}
