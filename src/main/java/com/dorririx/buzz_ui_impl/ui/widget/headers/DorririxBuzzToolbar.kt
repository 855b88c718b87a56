package com.dorririx.buzz_ui_impl.ui.widget.headers

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.buzz.widget.FeedHeaderWidgetData
import app.buzz.widget.TitleHeaderWidgetData
import widget.toWidgetItem
import app.feed.model.PageState
import app.playback.PlaybackSession
import com.dorririx.buzz_ui_api.data.BuzzUIParams
import com.dorririx.buzz_ui_impl.util.rememberCurrentOffset
import com.dorririx.common.R

/**
 * Chooses the header by the concrete session type. Any other PlaybackSession type draws no
 * toolbar.
 */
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
    // The scroll offset of listState is read here and passed to feedHeader as a Float by both
    // branches.
    val offset = rememberCurrentOffset(listState = listState)

    // Mute shows only on LevelX pages and like only on Level1. A null page type shows neither.
    val isLevelX = buzzPageType is PageState.PageStateLevelX
    val isLevel1 = buzzPageType is PageState.PageStateLevel1

    val toolbarTheme = toolbarThemeFor(buzzPageType)

    // Title headers are converted with toWidgetItem and drawn only while isHeaderVisible. Feed
    // headers ignore that flag.
    if (headerData is  TitleHeaderWidgetData) {
        if (isHeaderVisible) {
            feedHeader(
                Modifier,
                0,
                headerData = headerData.toWidgetItem(),
                offset = offset.value.toFloat(),
                showMuteButton = isLevelX,
                showLikeButton = isLevel1,
                toolbarTheme = toolbarTheme,
                uiParams = buzzUIParams,
                showWishListNotificationDot = showWishListNotificationDot,
                onLogoClick = onLogoClick,
                onLogoLongClick = onLogoLongClick,
                onPrimaryCtaLongClick = onPrimaryCtaLongClick,
            )
        }
    } else if (headerData is  FeedHeaderWidgetData) {
        feedHeader(
            Modifier,
            0,
            headerData = headerData,
            offset = offset.value.toFloat(),
            showLikeButton = isLevel1,
            showMuteButton = isLevelX,
            toolbarTheme = toolbarTheme,
            uiParams = buzzUIParams,
            showWishListNotificationDot = showWishListNotificationDot,
            onLogoClick = onLogoClick,
            onLogoLongClick = onLogoLongClick,
            onPrimaryCtaLongClick = onPrimaryCtaLongClick,
        )
    }
}

// Level 0 pages get no primary icon; every other page shows a back arrow.
fun toolbarThemeFor(pageType: PageState?): BuzzToolbarTheme {
    // A null page type also falls to else, so it gets the back arrow.
    return when (pageType) {
        PageState.PageStateLevel0 -> BuzzToolbarTheme()
        else -> BuzzToolbarTheme(primaryIconDrawableId = R.drawable.ic_back)
    }
}
