package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import app.creation.LottieUrlMap
import app.stickynote.StickyMedia
import com.dorririx.lib_vibe_ui.PlatformFactory
import com.dorririx.lib_vibe_ui.R

/**
 * Requires a ListStickyBoxStyle, because the style is cast unconditionally below; any other
 * StickyStyle throws ClassCastException, even with deletion disabled.
 */
@Composable
private fun StickyListContent(
    style: StickyStyle,
    isPopular: Boolean,
    isStickyDeletionEnabled: Boolean,
    isDeleteCommentVisible: Boolean,
    deleteCommentVisibility: (Boolean) -> Unit,
    onDeleteClick: () -> Unit,
    stickyMedia: StickyMedia?,
    mapImpressionEvent: Map<String, String>? = null
) {
    if (isStickyDeletionEnabled) {
        IconButton(
            modifier = (style as ListStickyBoxStyle).offsetModifier,
            onClick = { deleteCommentVisibility(true) },
            content = {
                AsyncImage(
                    modifier = Modifier.size(16.dp),
                    model = R.drawable.ic_delete_24,
                    contentDescription = ""
                )
            },
        )
        PlatformFactory.create().FollowToggle(
            isDeleteCommentVisible,
            deleteCommentVisibility,
            onClick = {
                onDeleteClick()
            }
        )
    }

    renderStickyCommon(style as ListStickyBoxStyle, modifier =  style.overlayModifier, stickyMedia = stickyMedia, mapImpressionEvent = mapImpressionEvent)
}

@Composable
private fun StickyMapContent(
    style: LargeStickyStyle,
    isPopular: Boolean,
    lottieExt: LottieUrlMap,
    stickyMedia: StickyMedia?,
    isLevelGreaterThanZero: Boolean,
    isLevelGreaterThanOne: Boolean,
    isLevelGreaterThanTwo: Boolean
) {
    // Only the zero and two level flags reach the map comment.
    MapCommentComposable(style, modifier = style.overlayModifier, stickyMedia = stickyMedia, isLevelGreaterThanZero = isLevelGreaterThanZero, isLevelGreaterThanTwo = isLevelGreaterThanTwo)
}

/**
 * When deletion is enabled, the style must be both ListStickyBoxStyle and ShareStickyStyle, since
 * both casts run; otherwise it only needs to be ShareStickyStyle.
 */
@Composable
private fun StickyShareContent(
    style: StickyStyle,
    isPopular: Boolean,
    isStickyDeletionEnabled: Boolean,
    isDeleteCommentVisible: Boolean,
    deleteCommentVisibility: (Boolean) -> Unit,
    onDeleteClick: () -> Unit,
    stickyMedia: StickyMedia?,
    mapImpressionEvent: Map<String, String>? = null
) {
    if (isStickyDeletionEnabled ) {
        IconButton(
            modifier = (style as ListStickyBoxStyle).offsetModifier,
            onClick = { deleteCommentVisibility(true) },
            content = {
                AsyncImage(
                    modifier = Modifier.size(16.dp),
                    model = R.drawable.ic_delete_24,
                    contentDescription = ""
                )
            },
        )
        PlatformFactory.create().FollowToggle(
            isDeleteCommentVisible,
            deleteCommentVisibility,
            onClick = {
                onDeleteClick()
            }
        )
    }

    shareStickyCommentComposable(
        style = style as ShareStickyStyle,
        modifier =  style.overlayModifier,
        stickyMedia = stickyMedia,
        mapImpressionEvent = mapImpressionEvent)
}
