package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_ui.PlatformFactory
import com.dorririx.lib_vibe_ui.kmp.ui.rippleFreeClickable
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import app.creation.LottieUrlMap

// Lays out the zing badge with the reaction count and the spark, ting and crown
// animations for the reached zing levels.
@Composable
fun AllTimeZinger(
    reactionCount: Int,
    style: StickyStyle,
    isReactedBySelf: Boolean,
    lottieExt: LottieUrlMap,
    onClick: () -> Unit,
    isZingLOneReached: Boolean,
    isZingLTwoReached: Boolean,
    isZingLThreeReached: Boolean,
    canShowZingyLTwoAnim: MutableState<Boolean>,
    canShowSparkAnimForLTwo: MutableState<Boolean>,
    canShowSparkAnimForLThree: MutableState<Boolean>,
    canShowAddToZingAnim: MutableState<Boolean>,
    modifier: Modifier
) {
    // The icon name depends only on whether the viewer has reacted.
    val reactionIconId = derivedStateOf {
        if (isReactedBySelf) "ic_count_zing_reacted"
        else "ic_count_zing_non_reacted"
    }

    val isCountVisible = derivedStateOf { mutableStateOf(reactionCount > 0) }

    Box(modifier = modifier) {
        // The spark badge plays three loops when a spark is pending for a reached level two or
        // three. It only shows with a large style. With other styles the flags are never cleared
        // here, because only the finish callbacks reset them.
        if (((canShowSparkAnimForLTwo.value && isZingLTwoReached) || (canShowSparkAnimForLThree.value && isZingLThreeReached)) && (style is LargeStickyStyle)) {
            PlatformFactory.create().Badge(modifier = style.outlineModifier
                .align(Alignment.TopEnd)
                .offset((-11).dp, (style.elevation / 2).dp),
                swatch = lottieExt.urls["sticky_spark"],
                loop = 3,
                onBadgeFinish = {
                    if (canShowSparkAnimForLTwo.value) {
                        canShowSparkAnimForLTwo.value = false
                    } else if (canShowSparkAnimForLThree.value) {
                        canShowSparkAnimForLThree.value = false
                    }
                })
        }
        Box(modifier = style.rootModifier
            .align(Alignment.TopEnd)
            .offset(5.dp, (style.cornerRadius / 2).dp).applyStickyStyle(isZingLOneReached)
            .rippleFreeClickable { onClick.invoke() }) {
            Row(
                modifier = style.createCardModifier(),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // For the viewer's own reaction, the one-loop add-to-zing animation replaces the
                // count icon while it plays. It falls back to the icon once the flag is cleared.
                if (isReactedBySelf && canShowAddToZingAnim.value && (style is LargeStickyStyle)) {
                    PlatformFactory.create().Badge(modifier = style.innerModifier,
                        swatch = lottieExt.urls["add_to_zing"],
                        loop = 1,
                        onBadgeFinish = {
                            canShowAddToZingAnim.value = false
                        })

                } else {
                    PlatformFactory.create().ProfileImage(
                        modifier = style.contentModifier,
                        picUrl = reactionIconId.value,
                        null,
                        contentScale = ContentScale.Crop,
                        null
                    )
                }

                // A count of zero hides the number, and it fades in or out over 400 ms when the
                // count crosses zero.
                AnimatedVisibility(
                    visible = isCountVisible.value.value,
                    modifier = style.outerModifier,
                    enter = fadeIn(animationSpec = tween(400)),
                    exit = fadeOut(animationSpec = tween(400))
                ) {
                    val formattedReactionCount = PlatformFactory.create().formatCount(reactionCount)
                    StickyText(
                        modifier = Modifier,
                        color = style.tertiaryColor,
                        text = formattedReactionCount,
                        size = style.accentColor,
                        style = SoraTypography.captionTypography.textStyle
                    )
                }
            }

            // The ting animation takes the place of the static level two icon. Clearing the flag
            // on finish switches to the icon below.
            if (canShowZingyLTwoAnim.value && isZingLTwoReached && (style is LargeStickyStyle)) {
                PlatformFactory.create().Badge(modifier = style.shadowModifier
                    .align(
                        Alignment.BottomCenter
                    ),
                    swatch = lottieExt.urls["sticky_ting"],
                    loop = 3,
                    onBadgeFinish = {
                        canShowZingyLTwoAnim.value = false
                    })
            } else if (isZingLTwoReached && (style is LargeStickyStyle)) {
                PlatformFactory.create().ProfileImage(
                    modifier = style.cornerModifier
                        .align(
                            Alignment.BottomCenter
                        ),
                    picUrl = "ic_zingy_level_two",
                    null,
                    contentScale = ContentScale.Crop,
                    null
                )
            }

            // The crown waits until the level three spark flag is cleared, so it appears only
            // after the spark finishes.
            if (!canShowSparkAnimForLThree.value && isZingLThreeReached && (style is LargeStickyStyle)) {
                PlatformFactory.create().ProfileImage(
                    modifier = style.containerModifier
                        .align(
                            Alignment.TopStart
                        ),
                    picUrl = "ic_vibe_crown",
                    null,
                    contentScale = ContentScale.Crop,
                    null
                )
            }
        }
    }
}
