/*
 * Draws the feed header for a playback session, taking the toolbar theme and the level flags from
 * the page type. A TitleHeaderWidgetData session is converted to a widget item and drawn only
 * while isHeaderVisible is true. A FeedHeaderWidgetData session is drawn whatever the visibility
 * flag says. Any other session draws nothing. Both paths pass the same scroll offset, theme, flags
 * and callbacks to FeedHeader.
 */
package com.dorririx.buzz_ui_impl.ui.widget.headers

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.buzz.widget.FeedHeaderWidgetData
import app.buzz.widget.TitleHeaderWidgetData
import app.buzz.widget.toWidgetItem
import app.feed.model.PageState
import app.playback.PlaybackSession
import com.dorririx.buzz_ui_api.data.BuzzUIParams
import com.dorririx.buzz_ui_impl.util.rememberCurrentOffset
import com.dorririx.common.R

@Composable
fun DorririxBuzzToolbar(
    listState: LazyListState,
    headerData: PlaybackSession,
    isHeaderVisible: Boolean,
    buzzPageType: PageState?,
    buzzUIParams: BuzzUIParams?,
    showWishListNotificationDot: Boolean,
    onLogoClick: (() -> Unit)? = null,
    onLogoLongClick: (() -> Unit)? = null,
    onPrimaryCtaLongClick: (() -> Unit)? = null,
) {
    // The scroll offset of listState is read here and passed to FeedHeader as a Float by both
    // branches.
    val offset = rememberCurrentOffset(state = listState)

    // LevelX pages get the deeper-experience header and Level1 pages the trend header. A null page
    // type gets neither.
    val isLevelX = buzzPageType is PageState.PageStateLevelX
    val isLevel1 = buzzPageType is PageState.PageStateLevel1

    // The theme is computed for every page type, including null, before the header data is
    // checked.
    val toolbarTheme = toolbarThemeFor(buzzPageType)

    if (headerData is  TitleHeaderWidgetData) {
        // When isHeaderVisible is false, a title header is left out entirely; the feed header
        // branch below has no such check.
        if (isHeaderVisible) {
            // The scroll offset is only converted to Float, not scaled, so its raw value goes in
            // as percentageScrolled.
            FeedHeader(
                Modifier,
                0,
                widgetData = headerData.toWidgetItem(),
                percentageScrolled = offset.value.toFloat(),
                isDeeperExperience = isLevelX,
                isTrendPage = isLevel1,
                buzzToolbarTheme = toolbarTheme,
                buzzUIParams = buzzUIParams,
                showWishListNotificationDot = showWishListNotificationDot,
                onLogoClick = onLogoClick,
                onLogoLongClick = onLogoLongClick,
                onPrimaryCtaLongClick = onPrimaryCtaLongClick,
            )
        }
    } else if (headerData is  FeedHeaderWidgetData) {
        // Feed header data is already the widget type FeedHeader takes, so it is passed without
        // conversion.
        FeedHeader(
            Modifier,
            0,
            widgetData = headerData,
            percentageScrolled = offset.value.toFloat(),
            isTrendPage = isLevel1,
            isDeeperExperience = isLevelX,
            buzzToolbarTheme = toolbarTheme,
            buzzUIParams = buzzUIParams,
            showWishListNotificationDot = showWishListNotificationDot,
            onLogoClick = onLogoClick,
            onLogoLongClick = onLogoLongClick,
            onPrimaryCtaLongClick = onPrimaryCtaLongClick,
        )
    }
}

// Level 0 pages get no primary icon; every other page shows a back arrow.
fun toolbarThemeFor(pageType: PageState?): BuzzToolbarTheme {
    // A null page type falls through to else, so it gets the back arrow just like Level1 and
    // LevelX pages.
    return when (pageType) {
        PageState.PageStateLevel0 -> BuzzToolbarTheme()
        else -> BuzzToolbarTheme(primaryIconDrawableId = R.drawable.ic_back)
    }
}
