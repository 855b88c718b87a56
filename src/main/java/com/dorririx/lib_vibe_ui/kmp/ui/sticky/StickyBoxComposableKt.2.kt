package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.material.Text
import com.dorririx.lib_vibe_ui.PlatformFactory
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import app.stickynote.StickyMedia
import app.stickynote.StickyUser

@Composable
fun MapCommentComposable(
    style: LargeStickyStyle,
    modifier: Modifier,
    stickyMedia: StickyMedia?,
    isLevelGreaterThanZero: Boolean,
    isLevelGreaterThanTwo: Boolean
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        rememberStickyText(style, isLevelGreaterThanZero, stickyMedia).invoke()
        // The media box appears only when a url exists. weight(1f) gives it the column height left
        // after the text, and aspectRatio(1.2f) makes it 1.2 times as wide as tall, e.g. 100dp
        // high gives 120dp wide.
        stickyMedia?.mediaUrl?.let { mediaUrl ->
            BoxWithConstraints(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterHorizontally)
                    .height(IntrinsicSize.Min)
                    .aspectRatio(1.2f)
            ) {
                // The gif and the image get the same url and are drawn in the same box. The image
                // is emitted second, so it stacks above the gif.
                rememberGifMedia(
                    isLevelGreaterThanTwo = isLevelGreaterThanTwo,
                    text = mediaUrl
                ).invoke()
                rememberImageMedia(
                    isScaleDown = isLevelGreaterThanZero,
                    isScaleDownMore = isLevelGreaterThanTwo,
                    url = mediaUrl
                ).invoke()
            }
        }
    }
}

@Composable
private fun MapCommentText(
    modifier: Modifier = Modifier,
    textColor: Color,
    text: String?,
    fontSize: TextUnit,
    style: TextStyle = SoraTypography.captionTypography.regular
) {
    // A null text emits nothing and takes no space in the column.
    if (text == null) return
    Text(
        text = text,
        modifier = modifier,
        color = textColor,
        fontSize = fontSize,
        textAlign = TextAlign.Center,
        maxLines = 1,
        style = style
    )
}

@Composable
private fun MapSenderImage(modifier: Modifier, stickyUser: StickyUser?) {
    val url = stickyUser?.avatarUrl
    if (url != null) {
        PlatformFactory.create().NetworkImage(
            url,
            modifier,
            ContentScale.Crop,
            null,
            "ic_dummy_avatar"
        )
    } else {
        // With no avatar url, the same "ic_dummy_avatar" resource is drawn locally, so this slot
        // always shows an image.
        PlatformFactory.create().ResourceImage(
            modifier,
            "ic_dummy_avatar",
            null,
            ContentScale.Crop,
            null
        )
    }
}

@Composable
private fun MineStickyBadge(
    isMineSticky: Boolean,
    stickyUser: StickyUser?,
    isLevelGreaterThanThree: Boolean,
    style: StickyStyle
) {
    // Both flags are true only for the user's own sticky, and never at the same time: above level
    // three the badge shows, otherwise the avatar and its frame do. For other users' stickies
    // neither shows.
    val isMyAvatarVisible by derivedStateOf { !isLevelGreaterThanThree && isMineSticky }
    val isMineBadgeVisible by derivedStateOf { isLevelGreaterThanThree && isMineSticky }

    AnimatedVisibility(
        modifier = style.getDefaultModifier(),
        visible = isMineBadgeVisible,
        enter = fadeIn(tween(400)),
        exit = fadeOut(tween(400))
    ) {
        StickyBadgeAboveThree()
    }

    // This shares its flag with the avatar below, so the frame and the picture fade together over
    // 400ms.
    AnimatedVisibility(
        modifier = style.getFillModifier(),
        visible = isMyAvatarVisible,
        enter = fadeIn(tween(400)),
        exit = fadeOut(tween(400))
    ) {
        StickyBadgeBelowFour()
    }

    AnimatedVisibility(
        modifier = style.getBaseModifier(),
        visible = isMyAvatarVisible,
        enter = fadeIn(tween(400)),
        exit = fadeOut(tween(400))
    ) {
        MapSenderImage(modifier = Modifier, stickyUser = stickyUser)
    }
}
