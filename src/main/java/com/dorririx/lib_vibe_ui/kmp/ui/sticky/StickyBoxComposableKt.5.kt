package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_ui.kmp.ui.noRippleClickable
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import app.creation.LottieUrlMap
import extensions.truncateFirstWord
import app.stickynote.StickyUser

@Composable
fun ZingingComposable(
    style: StickyStyle,
    reactionCount: Int,
    zoomLevel: ZoomLevel,
    isReactedBySelf: Boolean,
    isLevelGreaterThanThree: Boolean,
    lottieExt: LottieUrlMap,
    onClick: () -> Unit,
    modifier: Modifier
) {
    // Both zinger builders return composables that are invoked at once, with the same modifier.
    rememberRealTimeZinger(style, reactionCount, isReactedBySelf, lottieExt, isLevelGreaterThanThree, onClick, modifier)()
    rememberAllTimeZinger(reactionCount, isLevelGreaterThanThree, zoomLevel, modifier, style)()
}

@Composable
private fun StickyUserComposable(
    stickyUser: StickyUser?,
    postedTime: Long?,
    style: StickyStyle,
    isLevelGreaterThanThree: Boolean,
    isShareEnabled: Boolean,
    onShareClick: () -> Unit
) {
    // A null user renders nothing, not even the animated container.
    stickyUser?.let { user ->
        AnimatedVisibility(
            isLevelGreaterThanThree,
            enter = fadeIn(animationSpec = tween(durationMillis = 400)),
            exit = fadeOut(animationSpec = tween(durationMillis = 400))
        ) {
            Row(
                modifier = style.userRowModifier
            ) {
                // Weights only apply when the share icon takes part of the row
                val modifier = if (isShareEnabled) {
                    // Row weights split the width left after unweighted children: avatar 0.2,
                    // details 1 and share icon 0.2 sum to 1.4, so the details column gets about
                    // 71% and each side item about 14%.
                    Modifier.weight(0.2f)
                } else {
                    Modifier
                }
                val weight = if (isShareEnabled) {
                    Modifier.weight(1f)
                } else {
                    Modifier
                }
                MapSenderImage(style.avatarModifier.then(modifier), stickyUser)
                Column(
                    modifier = style.userDetailsModifier.then(weight)
                ) {
                    user.name?.let { name ->
                        Row {
                            // Names are shortened unless the user is explicitly not anonymous
                            rowMapCommentText(
                                color = style.nameColor,
                                text = if (user.anon != false) name.truncateFirstWord(15) else name,
                                fontSize = style.nameFontSize,
                                textStyle = SoraTypography.textStyles.label
                            )
                            // A null anon is treated like true: the name is truncated and no "
                            // says" suffix is shown.
                            if (user.anon == false) {
                                rowMapCommentText(
                                    color = style.nameColor.copy(alpha = 0.6f),
                                    text = " says",
                                    fontSize = (style.nameFontSize.value.toInt() - 2).sp,
                                    textStyle = SoraTypography.textStyles.caption
                                )
                            }
                        }
                        // A null postedTime omits the time line, and the name row stays in place.
                        postedTime?.toString()?.let { time ->
                            MapCommentText(
                                color = style.timeColor,
                                text = formatPostTime(time),
                                fontSize = style.timeFontSize
                            )
                        }
                    }
                }
                if (isShareEnabled) {
                    Icon(
                        Icons.Default.Share,
                        contentDescription = "Share",
                        modifier = style.shareIconModifier
                            .weight(0.2f)
                            .align(Alignment.CenterVertically)
                            .noRippleClickable { onShareClick() }
                    )
                }
            }
        }
    }
}
