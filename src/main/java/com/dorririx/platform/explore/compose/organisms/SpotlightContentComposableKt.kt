/*
 * Renders an auto-scrolling horizontal carousel of spotlight cards for an explore section.
 * SpotlightPager owns the pager state, the page list and a per-page animation map shared with
 * every card. It runs an auto-scroll loop gated by lifecycle events and user dragging, reports an
 * impression for the current page and composes one SpotlightCardComposable per page. Each card
 * builds its bottom gradient from colour strings in its item, scales with its distance from the
 * current page, animates a highlight and a moving border, and forwards taps to the listener.
 */
package com.dorririx.platform.explore.compose.organisms

import android.graphics.Color
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.dorririx.common.R
import com.dorririx.composableRepository.NetworkImageAtom
import com.dorririx.lib_vibe_ui.kmp.ui.customShadow
import com.dorririx.core.extentions.orZero
import com.dorririx.platform.explore.BellaVoSectionViewModel
import com.dorririx.platform.explore.ui.fragment.LiveContentHolder
import dimens.ExploreDimens
import so.ExploreSectionItem
import kotlinx.coroutines.delay
import kotlin.math.abs

/**
 * Paired one-to-one with gradientStops, so both lists must keep four entries: the highlight stays
 * transparent up to stop 0.5, reaches 6% white at 0.7 and 15% white at 1.
 */
private val pagerHighlightBrushes: List<ComposeColor> = listOf(
    ComposeColor.Transparent,
    ComposeColor.Transparent,
    ComposeColor.White.copy(alpha = 0.06f),
    ComposeColor.White.copy(alpha = 0.15f),
)
private val gradientStops: List<Float> = listOf(0f, 0.5f, 0.7f, 1f)
/**
 * Fades from clear to 66% white and back, giving one bright band for the current page's border
 * brush.
 */
private val bottomShadeBrushes: List<ComposeColor> = listOf(
    ComposeColor.White.copy(alpha = 0f),
    ComposeColor.White.copy(alpha = 0.66f),
    ComposeColor.White.copy(alpha = 0f),
)

/**
 * Draws one page; tileRank is the page index, used both in the click report and by the content
 * box.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun SpotlightCardComposable(
    pageConfig: MutableState<ExploreSectionItem?>,
    exploreTabListener: MutableState<LiveContentHolder?>,
    sectionId: String?,
    sectionRank: String?,
    tileRank: Int?,
    sectionIID: String?,
    currentOffsetForPage: Float,
    pagerState: PagerState,
    animationTriggered: SnapshotStateMap<Int, Boolean>,
    isCurrentPage: Boolean,
) {
    // Parsed colour ints from the page config; null falls back to the default card colour
    val gradientStartColor = remember {
        // Parsed only once per composition, so a later change to pageConfig does not recolour the
        // card. A colour string that android.graphics.Color.parseColor cannot read gives null.
        mutableStateOf(pageConfig.value?.posterGradient?.domColor?.let { runCatching { Color.parseColor(it) }.getOrNull() })
    }
    // Parsed the same way as the start colour, so a missing or unreadable value also falls back.
    val gradientEndColor = remember {
        mutableStateOf(pageConfig.value?.posterGradient?.darkDerivative?.let { runCatching { Color.parseColor(it) }.getOrNull() })
    }
    // Used for either end whose colour could not be read, so a card with no colour data gets a
    // uniform gradient.
    val fallbackColor = colorResource(id = R.color.explore_card_bottom_bg)
    val startColor = gradientStartColor.value?.let { ComposeColor(it) } ?: fallbackColor
    val endColor = gradientEndColor.value?.let { ComposeColor(it) } ?: fallbackColor
    // Runs top to bottom of the overlay: fully clear at the top, the end colour at half opacity a
    // quarter of the way down, and fully opaque from 70% to the bottom.
    val colorStops = arrayOf(
        0f to startColor.copy(alpha = 0f),
        0.25f to endColor.copy(alpha = 0.5f),
        0.7f to endColor.copy(alpha = 1f),
        1f to endColor.copy(alpha = 1f),
    )

    // The highlight angle and the shimmer position come from separate infinite transitions.
    val rotationTransition = rememberInfiniteTransition()
    val angle = animateInfiniteFloat(rotationTransition, 315f, 225f, 3000, 500, RepeatMode.Reverse)
    val shimmerTransition = rememberInfiniteTransition()
    // Both coordinates are built with identical arguments on one transition, so the border band
    // moves along a diagonal.
    val shimmerX = animateInfiniteFloat(shimmerTransition, 1500f, 0f, 3000, 500, RepeatMode.Reverse)
    val shimmerY = animateInfiniteFloat(shimmerTransition, 1500f, 0f, 3000, 500, RepeatMode.Reverse)
    // The end point is always 600 px left of and 300 px above the start, so the band keeps its
    // direction while its position moves.
    val borderBrush = Brush.linearGradient(
        colors = bottomShadeBrushes,
        start = Offset(shimmerX.value, shimmerY.value),
        end = Offset(shimmerX.value - 600f, shimmerY.value - 300f)
    )

    // Scale example: an offset of 0 gives 1, 0.5 gives lerp(0.8, 1, 0.5) = 0.9, and 1 or more
    // gives 0.8. clickable comes after clip, so the touch area follows the rounded shape.
    val modifierCard = Modifier
        .fillMaxWidth()
        .height(ExploreDimens.spotlightCardHeight)
        .graphicsLayer {
            // Shrinks pages as they move away from the centre
            scaleY = lerp(0.8f, 1f, 1f - abs(currentOffsetForPage).coerceIn(0f, 1f))
        }
        .customShadow(
            colorResource(id = R.color.explore_card_bottom_bg).copy(alpha = 0.8f),
            ExploreDimens.spotlightShadowRadius,
            20.dp,
            45.dp,
            45.dp,
            25f
        )
        .clip(RoundedCornerShape(ExploreDimens.spotlightCardCornerRadius))
        .clickable {
            // A null tileRank is sent as the string "null".
            exploreTabListener.value?.onStreamTileClick(
                pageConfig.value,
                "spotlight",
                sectionRank,
                sectionId,
                tileRank.toString(),
                sectionIID
            )
        }

    // Only the current page gets the animated border; other pages use the plain card modifier.
    Column(
        modifier = if (isCurrentPage) {
            modifierCard.then(
                Modifier.border(0.dp, borderBrush, RoundedCornerShape(ExploreDimens.spotlightCardCornerRadius))
            )
        } else {
            modifierCard
        }
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // With no image URL the gradient overlay and content are still drawn.
            pageConfig.value?.tileImgUrl?.let { imageUrl ->
                NetworkImageAtom(imageUrl, Modifier.fillMaxSize())
            }
            // The two backgrounds stack in order: the colour gradient first, then the angled
            // highlight on top of it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ExploreDimens.spotlightGradientHeight)
                    .align(Alignment.BottomCenter)
                    .background(Brush.verticalGradient(*colorStops))
                    .background(
                        Brush.angledGradient(
                            colors = pagerHighlightBrushes,
                            stops = gradientStops,
                            angleInDegrees = angle.value
                        )
                    )
            )
            // Shares pagerState and the animationTriggered map with the pager.
            SpotlightContentBoxOrganism(pageConfig.value, tileRank.orZero(), pagerState, animationTriggered)
        }
    }
}

/**
 * Entry point for the section; it must receive lifecycle events to pause and resume auto-scroll.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun SpotlightPager(
    pageConfigs: List<ExploreSectionItem>?,
    exploreTabListener: MutableState<LiveContentHolder?>,
    sectionId: String?,
    sectionRank: String?,
    sectionIID: String?,
    bellaVoSectionViewModel: BellaVoSectionViewModel,
    lifeCycleEvent: Lifecycle.Event?,
) {
    // A null list draws nothing; an empty list draws zero pages, and the scroll loop stops at once
    // because pageCount is 0.
    if (pageConfigs == null) return
    val pagerState = rememberPagerState()
    // Keyed by pageConfigs, so a new list passed in later replaces the stored one.
    val pageConfigListMutableState = remember(pageConfigs) { mutableStateOf(pageConfigs) }
    // Outlives recompositions, so each page's flag persists while pages scroll in and out.
    val animationTriggered =
        remember { mutableStateMapOf<Int, Boolean>() }
    // Auto-scroll is on until an ON_PAUSE event arrives.
    val isAutoScrollEnable = remember { mutableStateOf(true) }
    val isDragged = pagerState.interactionSource.collectIsDraggedAsState()

    // Any other event, or null, leaves the flag as it is.
    when (lifeCycleEvent) {
        Lifecycle.Event.ON_RESUME -> isAutoScrollEnable.value = true
        Lifecycle.Event.ON_PAUSE -> isAutoScrollEnable.value = false
        else -> {}
    }

    // Auto-scrolls to the next page while the user is not dragging
    if (!isDragged.value) {
        // Keyed on the flag, so toggling it restarts the loop. A drag removes the effect from
        // composition and cancels it; when the drag ends, a new effect starts and waits a full
        // delay again.
        LaunchedEffect(isAutoScrollEnable.value) {
            // The flag is re-checked after each scroll, so a pause stops the loop at the next
            // iteration.
            while (isAutoScrollEnable.value && pagerState.pageCount != 0) {
                delay(bellaVoSectionViewModel.autoScrollDelay)
                tween<Float>(durationMillis = 5000, easing = CubicBezierEasing(0.25f, 1f, 0.5f, 1f))
                // Wraps to the first page: with 5 pages, page 4 moves to (4 + 1) % 5 = 0.
                pagerState.animateScrollToPage((pagerState.currentPage + 1) % pagerState.pageCount)
            }
        }
    }

    Column {
        // The page count comes from the stored list, so a new list also changes the number of
        // pages.
        HorizontalPager(
            count = pageConfigListMutableState.value.size,
            modifier = Modifier.fillMaxWidth(),
            state = pagerState,
            itemSpacing = ExploreDimens.spotlightItemSpacing,
            contentPadding = PaddingValues(
                start = ExploreDimens.spotlightContentPadding,
                top = ExploreDimens.spotlightContentPadding,
                end = ExploreDimens.spotlightContentPadding,
                bottom = ExploreDimens.spotlightBottomPadding
            )
        ) { page ->

            val currentOffsetForPage = currentPage + currentPageOffset - page
            // Rebuilt when the list changes, so a page shows the item now at its index; page
            // always lies below the list size because count is that size.
            val pageConfigMutableState = remember(pageConfigListMutableState.value) {
                mutableStateOf<ExploreSectionItem?>(pageConfigListMutableState.value[page])
            }
            // Only sets a missing entry, so a flag the content box has already changed is kept.
            animationTriggered[page] = animationTriggered[page] ?: true
            val isCurrentPage = pagerState.currentPage == page
            // Runs in every composed page each time currentPage changes; only the current page
            // reports an impression.
            LaunchedEffect(pagerState.currentPage) {
                if (isCurrentPage) {
                    // The page index is reported as the tile position.
                    exploreTabListener.value?.onItemImpression(
                        "spotlight",
                        sectionRank,
                        page.toString(),
                        sectionIID,
                        pageConfigMutableState.value
                    )
                }
            }
            // currentOffsetForPage is the signed distance from the current scroll position: with
            // currentPage 2 and offset 0.3, page 3 gets -0.7 and is drawn at scale 0.94.
            SpotlightCardComposable(
                pageConfigMutableState,
                exploreTabListener,
                sectionId,
                sectionRank,
                page,
                sectionIID,
                currentOffsetForPage,
                pagerState,
                animationTriggered, isCurrentPage
            )
        }
        // Reads the same pagerState, so the active dot follows both manual and automatic
        // scrolling.
        HorizontalPagerIndicator(
            pagerState = pagerState,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            activeColor = ComposeColor.White,
            inactiveColor = ComposeColor.White.copy(alpha = 0.4f),
            indicatorWidth = ExploreDimens.spotlightIndicatorSize,
            indicatorHeight = ExploreDimens.spotlightIndicatorSize
        )
    }
}

/**
 * fraction 0 returns start and 1 returns stop. The value is not clamped, so the card clamps its
 * offset before calling.
 */
fun lerp(start: Float, stop: Float, fraction: Float): Float {
    return (1 - fraction) * start + fraction * stop
}
