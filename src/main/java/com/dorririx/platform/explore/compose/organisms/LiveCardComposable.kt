/*
 * Renders one horizontally scrolling row of live cards for an explore feed section from a paging
 * source, choosing a loader card, an error card or the card row from the paging refresh state.
 * Each card draws a network image under a bottom gradient, then picks its overlay from the section
 * data type. Clicks, retries and impressions go to the LiveContentHolder held in a shared
 * MutableState, which is read only when an event fires. Section metadata is passed down as
 * MutableState wrappers that the cards read when clicked, and the row's scroll state is shared
 * with impression tracking.
 */
package com.dorririx.platform.explore.compose.organisms

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.dorririx.composableRepository.NetworkImageAtom
import com.dorririx.composableRepository.parseColorOr
import com.dorririx.creation.presentation.compose.theme.typography
import com.dorririx.platform.explore.ui.fragment.LiveContentHolder
import so.ExploreSectionItem
import explore.data.PosterGradient
import dimens.Dimens

/**
 * Used for both the LazyRow height and each card's height, so with zero vertical content padding
 * the row is exactly one card tall.
 */
private val CardHeight = 244.dp

/**
 * Live card content composable
 * @param items paging items for live card list
 * **/
@OptIn(ExperimentalMaterialApi::class)
@Composable
public fun LiveCardContentComposable(
    sectionDataType: String?,
    items: LazyPagingItems<ExploreSectionItem>?,
    exploreTabListenerMutableState: MutableState<LiveContentHolder?>,
    sectionId: String?,
    section: String?,
    lazyColumnListState: LazyListState,
    sectionRank: Int,
    sectionIID: String?
) {
    // With no paging items, nothing is drawn at all.
    items ?: return
    // Remembered here rather than inside LazyRow because ExploreFeedSectionImpression needs the
    // same state to measure which tiles are on screen.
    val lazyRowState = rememberLazyListState()
    // These six states are keyed by their arguments, so later arguments with different items or
    // section data replace the stored values.
    val mutableStateItems = remember(items) { mutableStateOf(items) }
    val mutableStateSectionId = remember(sectionId) { mutableStateOf(sectionId) }
    val mutableStateSectionRank = remember(sectionRank) { mutableStateOf(sectionRank) }
    val mutableStateSectionIID = remember(sectionIID) { mutableStateOf(sectionIID) }
    val mutableStateSectionDataType = remember(sectionDataType) { mutableStateOf(sectionDataType) }
    val mutableStateSection = remember(section) { mutableStateOf(section) }

    // Only the refresh state is checked, so append or prepend loading keeps the row on screen;
    // Loading shows a placeholder, Error shows a retry card, and NotLoading shows the cards.
    when (mutableStateItems.value.loadState.refresh) {
        LoadState.Loading -> {
            // The placeholder card is also clickable and asks the listener to retry the current
            // items, the same as the error card.
            Card(
                onClick = {
                    exploreTabListenerMutableState.value?.onItemsRetry(mutableStateItems.value)
                }, modifier = Modifier
                    .width(Dimens.liveCardWidth)
                    .height(Dimens.placeholderCardHeight)
                    .padding(
                        Dimens.cardSpacing),
                shape = RoundedCornerShape(2.dp)
            ) {
                loaderContent()
            }
        }
        is LoadState.Error -> {
            // The error card has the same size and padding as the loading placeholder, so
            // switching between them does not change the row's height.
            Card(
                onClick = {
                    exploreTabListenerMutableState.value?.onItemsRetry(mutableStateItems.value)
                }, modifier = Modifier
                    .width(Dimens.liveCardWidth)
                    .height(Dimens.placeholderCardHeight)
                    .padding(
                        Dimens.cardSpacing),
                shape = RoundedCornerShape(2.dp)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(id = com.dorririx.common.R.color.app_startup_bottom))
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The empty content description gives the refresh icon no spoken label of
                        // its own.
                        Image(
                            painter = painterResource(id = com.dorririx.common.R.drawable.ic_icon_refresh),
                            contentDescription = "",
                            modifier = Modifier
                                .width(Dimens.refreshIconSize)
                                .height(Dimens.refreshIconSize)
                                .padding(Dimens.refreshIconPadding),
                            alignment = Alignment.Center
                        )
                        Text(
                            text = stringResource(id = com.dorririx.common.R.string.oops_something_went_wrong),
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(vertical = Dimens.textVerticalPadding),
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            style = TextStyle(
                                color = ComposeColor.White,
                                fontSize = Dimens.errorTextSize,
                                fontWeight = FontWeight.W300,
                                fontFamily = typography.normal().urbanist()
                            )
                        )
                        // The button retries in the same way as tapping anywhere on the error
                        // card.
                        Button(
                            onClick = {
                                exploreTabListenerMutableState.value?.onItemsRetry(mutableStateItems.value)
                            }
                        ) {
                            Text(text = "Retry")
                        }
                    }
                }
            }
        }
        else -> {
            LazyRow(
                modifier = Modifier
                    .height(CardHeight)
                    .fillMaxWidth(),
                contentPadding = PaddingValues(vertical = 0.dp, horizontal = Dimens.horizontalContentPadding),
                state = lazyRowState,
                horizontalArrangement = Arrangement.spacedBy(Dimens.cardSpacing)
            ) {
                // Reading an index from LazyPagingItems also tells the pager which items are being
                // accessed, so scrolling near the end can trigger the next page load.
                items(count = mutableStateItems.value.itemCount, key = { index ->
                    mutableStateItems.value[index]?.itemId ?: ""
                }) { index ->
                    val pageConfig = mutableStateItems.value[index]
                    // The item state is unkeyed, but the slot is keyed by the item id. The stored
                    // item follows that id and stays as first seen, even if the paging data later
                    // changes under it. The index state is keyed by the current index.
                    val pageConfigState = remember { mutableStateOf(pageConfig) }
                    val tileRankState = remember(index) { mutableStateOf(index) }

                    // The card gets the slot's remembered item rather than the live pageConfig, so
                    // clicks report the item first stored for this id.
                    LiveCardComposable(pageConfig = pageConfigState,
                        sectionDataType = mutableStateSectionDataType,
                        exploreTabListener = exploreTabListenerMutableState,
                        sectionId = mutableStateSectionId,
                        section = mutableStateSection,
                        tileRank = tileRankState,
                        sectionRank = mutableStateSectionRank,
                        sectionIID = mutableStateSectionIID)

                    // Runs on every recomposition of the slot, so visibility is checked again as
                    // either the row or the outer column scrolls.
                    ExploreFeedSectionImpression(
                        lazyColumnListState = lazyColumnListState,
                        listRowState = lazyRowState,
                        item = pageConfigState.value,
                        section = mutableStateSection.value,
                        sectionId = mutableStateSectionId.value,
                        sectionRank = mutableStateSectionRank.value,
                        index = tileRankState.value,
                        sectionIID = mutableStateSectionIID.value,
                        exploreTabListener = exploreTabListenerMutableState.value)
                }
            }
        }
    }
}

/**
 * Wraps one item in a rounded clickable card and reports taps to the listener, passing the ranks
 * as strings: for example section rank 2 and tile rank 0 are sent as "2" and "0".
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun LiveCardComposable(pageConfig: MutableState<ExploreSectionItem?>,
                       sectionDataType: MutableState<String?>,
                       exploreTabListener: MutableState<LiveContentHolder?>,
                       sectionId: MutableState<String?>,
                       section: MutableState<String?>,
                       tileRank: MutableState<Int>,
                       sectionRank: MutableState<Int>,
                       sectionIID: MutableState<String?>) {
    // Remembered without a key, so the card keeps the first tileImgUrl it saw for this slot even
    // if pageConfig.value changes later.
    val bigSqImgUrlValue = remember { mutableStateOf(pageConfig.value?.tileImgUrl) }

    Card(
        onClick = {
                  exploreTabListener.value?.onStreamTileClick(pageConfig.value, section.value, sectionRank.value.toString(), sectionId.value, tileRank.value.toString(), sectionIID.value)
        }, modifier = Modifier
            .width(Dimens.liveCardWidth)
            .height(CardHeight),
        shape = RoundedCornerShape(12.dp),
    ) {
        LiveCardContent(bigSqImgUrlValue.value, pageConfig.value, sectionDataType.value)
    }

}

/**
 * Stacks the image and its gradient at the bottom of a full-size Box, then draws the overlay for
 * the section type above them.
 */
@Composable
fun LiveCardContent(
    bigSqImgUrl: String?,
    pageConfig: ExploreSectionItem?,
    sectionDataType: String?,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        LiveCardImageComposable(
            bigSqImgUrlValue = bigSqImgUrl,
            posterGradient = pageConfig?.posterGradient,
        )

        // Only the exact value "local" selects the continue-watching overlay; any other value,
        // including null, uses LiveContentBoxOrganism.
        if("local" == sectionDataType) {
            ContinueWatchingCardComposable(pageConfig)
        } else {
            LiveContentBoxOrganism(pageConfig)

        }
    }

}

/**
 * Draws the live card image with a bottom gradient
 * @param bigSqImgUrlValue url for image of content card
 * @param posterGradient for which gradient should be drawn
 * **/
@Composable
fun BoxScope.LiveCardImageComposable(bigSqImgUrlValue: String?, posterGradient: PosterGradient?) {
    // When there is no URL, no image is drawn, but the gradient below is still drawn over the card
    // background.
    bigSqImgUrlValue?.let {
        NetworkImageAtom(
            it,
            Modifier.fillMaxSize(),
        )
    }

    // Being a BoxScope extension is what allows the gradient to be aligned to the card's bottom
    // edge.
    CardBottomGradient(
        Modifier.align(Alignment.BottomCenter), posterGradient
    )
}


/**
 * Covers the bottom half of the card with a vertical fade built from two poster colours.
 */
@Composable
fun CardBottomGradient(modifier: Modifier, posterGradient: PosterGradient?) {
    // Gradient colours from the poster, falling back to the default card bottom colour
    val fallbackColor = colorResource(id = com.dorririx.common.R.color.explore_card_bottom_bg)
    val firstColor = parseColorOr(posterGradient?.domColor, fallbackColor)
    val secondColor = parseColorOr(posterGradient?.darkDerivative, fallbackColor)
    // Stops run top to bottom: transparent first colour at 0, second colour at half opacity by
    // 0.25, and fully opaque second colour from 0.70 to the bottom. As a result, the top of the
    // band blends into the image and the lower 30 percent is solid behind the overlay text.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight(0.5f)
            .background(
                brush = Brush.verticalGradient(
                    colorStops = *arrayOf(
                        0.00f to firstColor.copy(
                            alpha = 0.0f
                        ),
                        0.25f to secondColor.copy(
                            alpha = 0.5f
                        ),
                        0.70f to secondColor.copy(
                            alpha = 1.0f
                        ),
                        1f to secondColor.copy(
                            alpha = 1.0f
                        )
                    )
                )
            )
    )
}

/**
 * Sends an impression for one tile only while two checks hold together: the tile's itemId is among
 * the row's visible entries at a 0.1f threshold, and the sectionId is among the outer column's
 * visible entries at a 0.15f threshold.
 */
@Composable
fun ExploreFeedSectionImpression(
    lazyColumnListState: LazyListState,
    listRowState: LazyListState,
    item: ExploreSectionItem?,
    section: String?,
    sectionId: String?,
    sectionRank: Int?,
    index: Int?,
    sectionIID: String?,
    exploreTabListener: LiveContentHolder?
) {
    val currentVisibleItems =
        listRowState.visibleItemsWithThreshold(0.1f)
    val currentRowVisibleItems =
        lazyColumnListState.visibleItemsWithThreshold(0.15f)
    val containsId = currentVisibleItems.contains(item?.itemId)
    val rowContainsId = currentRowVisibleItems.contains(sectionId)

    // If either the tile scrolls out of the row or the section scrolls out of the column, this
    // branch leaves composition and its effect is dropped.
    if (containsId && rowContainsId) {
        // The constant key makes the effect run once each time the branch enters composition, so a
        // tile that scrolls away and back is reported again, once per visible period.
        LaunchedEffect(key1 = true) {
            // A null item sends nothing. A null sectionRank or index is sent as the string "null",
            // because toString on a nullable Int gives that text.
            item?.let {
                exploreTabListener?.onItemImpression(
                    section,
                    sectionRank.toString(),
                    index.toString(),
                    sectionIID,
                    it
                )
            }
        }
    }
}
