/*
 * Plays a staged entry animation for one spotlight pager page and passes the animated values to
 * SpotlightContentBottomOrganism. Two wrappers turn a MutableState target into an animated State
 * with a tween spec. The organism remembers one target per element, starting at an entry offset
 * and zero alpha when the shared animationTriggered map flags its index. A LaunchedEffect keyed on
 * the current page then moves the targets to the resting offset and full alpha after delays, and
 * clears the flag.
 */
package com.dorririx.platform.explore.compose.organisms

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.unit.Dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import dimens.Dimens
import kotlinx.coroutines.delay
import so.ExploreSectionItem

/**
 * Reads targetValue.value during composition, so each write to the MutableState restarts a linear
 * tween toward the new Dp.
 */
@Composable
fun AnimateDpAsState(targetValue: MutableState<Dp>,duration: Int) : State<Dp> = androidx.compose.animation.core.animateDpAsState(
    targetValue = targetValue.value,
    animationSpec =  tween(durationMillis = duration, easing = LinearEasing)
)
/**
 * Works like AnimateDpAsState but eases alpha with FastOutSlowInEasing.
 */
@Composable
fun AnimateFloatAsState(targetValue: MutableState<Float>,duration: Int,) : State<Float> =  animateFloatAsState(
    targetValue = targetValue.value,
    animationSpec = tween(durationMillis = duration, easing = FastOutSlowInEasing)
)

@OptIn(ExperimentalPagerApi::class)
@Composable
fun SpotlightContentBoxOrganism(pageConfig: ExploreSectionItem?,
                                index: Int,
                                pagerState: PagerState,
                                animationTriggered: SnapshotStateMap<Int, Boolean>
) {

    // A true flag means the entry is still pending, so elements start hidden and offset; false or
    // a missing key starts them at rest, fully visible, leaving nothing to animate.
    val initialAlpha = if (animationTriggered[index] == true) 0f else 1f
    val titleDp = if (animationTriggered[index] == true) Dimens.titleEnterOffset else Dimens.restingOffset
    val trendsNameDp = if (animationTriggered[index] == true) Dimens.trendsNameEnterOffset else Dimens.restingOffset
    val remainingDp = if (animationTriggered[index] == true) Dimens.contentEnterOffset else Dimens.restingOffset

    // remember keeps only the first computed start value; afterwards only the effect below changes
    // these targets.
    val yOffsetRememberedTitle = remember { mutableStateOf(titleDp) }
    val alphaRememberedTitle  = remember { mutableStateOf(initialAlpha) }
    val animatedYOffsetTitle = AnimateDpAsState(yOffsetRememberedTitle,400)
    val animatedAlphaTitle = AnimateFloatAsState(alphaRememberedTitle,400)

 val yOffsetRememberedTrendsName = remember { mutableStateOf(trendsNameDp) }
 val alphaRememberedTrendsName  = remember { mutableStateOf(initialAlpha) }
   val animatedYOffsetTrendsName = AnimateDpAsState(yOffsetRememberedTrendsName,400)
 val animatedAlphaTrendsName = AnimateFloatAsState(alphaRememberedTrendsName,400)


    val yOffsetRemembered = remember { mutableStateOf(remainingDp) }
    val alphaRemembered = remember { mutableStateOf(initialAlpha) }
    // The remaining content's offset settles in 300 ms, while its alpha takes 400 ms.
    val animatedYOffset = AnimateDpAsState(yOffsetRemembered,300)
    val animatedAlpha = AnimateFloatAsState(alphaRemembered,400)


    val alphaRememberedViewerCount = remember { mutableStateOf(initialAlpha) }
    val animatedAlphaViewerCount = AnimateFloatAsState(alphaRememberedViewerCount,400)


    // Staged entry: viewer count and title first, then the trends name (if any), then the remaining content.
    LaunchedEffect(pagerState.currentPage) {
    // Only the current page with a true flag animates; every other page's effect returns at once.
    if (index != pagerState.currentPage || animationTriggered[index] != true) return@LaunchedEffect
    // With a trendsName, title and viewer count start at 200 ms, the trends name at 500 ms and the
    // rest at 1400 ms; without one, the rest starts at 1100 ms.
    delay(200L)
    alphaRememberedViewerCount.value=1f
    yOffsetRememberedTitle.value = Dimens.restingOffset
    alphaRememberedTitle.value = 1f

    if (pageConfig?.trendsName != null){
        delay(300L)
        yOffsetRememberedTrendsName.value=Dimens.restingOffset
        alphaRememberedTrendsName.value=1f
    }
    delay(900L)
    yOffsetRemembered.value=Dimens.restingOffset
    alphaRemembered.value = 1f
    // A page change before this point cancels the effect, so the flag stays true.
    animationTriggered[index] = false
}


    // Passes the State objects, so their values are read inside the callee.
    SpotlightContentBottomOrganism(
        pageConfig,
        animatedAlphaTitle,
        animatedYOffsetTitle,
        animatedAlphaTrendsName,
        animatedYOffsetTrendsName,
        animatedAlphaViewerCount,
        animatedAlpha,
        animatedYOffset
    )
}
