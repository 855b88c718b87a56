/*
 * Renders a paged feed of sections from BellaVoSectionViewModel, with full-screen loading and
 * error states, view tracking for each section and an optional banner ad at the bottom.
 * BellaVoContentPage switches on the refresh LoadState of the sections stream. Once sections are
 * loaded, it lays each one out in a single LazyColumn keyed by section id.
 * ExploreFeedSectionImpression reads those keys back through visibleItemsWithThreshold to report a
 * section as viewed to the LiveContentHolder. The Lifecycle.Event passed in drives the banner:
 * ON_RESUME allows it if the ads registry enables it, and ON_PAUSE hides it.
 */
package com.dorririx.platform.explore.compose.organisms

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.dorririx.bannerads_api.BannerAdsView
import com.dorririx.common.R
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.composableRepository.LottiePlayerIntComposable
import com.dorririx.creation.presentation.compose.theme.typography
import com.dorririx.platform.explore.BellaVoSectionViewModel
import com.dorririx.platform.explore.compose.atoms.textUrbanistSized
import com.dorririx.platform.explore.ui.fragment.LiveContentHolder
import com.dorririx.platform.presentation.compose.atoms.SpacerVerticalAtom
import com.dorririx.platform.utility.LiveLoadingTexts
import com.dorririx.platform.view.LiveStatusBar
import dimens.Dimens
import so.HeaderDetails

/**
 * Top-level feed screen. Every listener callback is optional, because a null exploreTabListener
 * only turns those calls into no-ops.
 */
@Composable
fun BellaVoContentPage(
    exploreTabListener: LiveContentHolder?,
    bellaVoSectionViewModel: BellaVoSectionViewModel,
    lifeCycleEvent: Lifecycle.Event?
) {
    // The sections stream comes from getSectionsData(). Its refresh state alone picks which of the
    // three screens below is drawn.
    val exploreVerticalItems = bellaVoSectionViewModel.getSectionsData().collectAsLazyPagingItems()
    val listState: LazyListState = rememberLazyListState()
    // Captures only the first listener seen. A later exploreTabListener argument does not update
    // this state, while the banner and impression code below read the parameter directly.
    val exploreTabListenerState = remember {
        mutableStateOf(exploreTabListener)
    }
    // A plain local rather than remembered state, so it starts as null on every recomposition and
    // only holds a view after AndroidView's update block runs.
    var bannerAdView: BannerAdsView? = null
    // Read once for the life of this composable. Both the global banner flag and the explore
    // banner flag must be true. If either turns off later, this value does not change.
    val bannerAdEnabled =
        remember {
            FeatureRegistriesComponentHolder.component.adsFeatureRegistry()
                .isBannerAdEnabled() && FeatureRegistriesComponentHolder.component.adsFeatureRegistry().exploreBannerAd()
                .isEnabled
        }
    Column(modifier = Modifier.fillMaxSize()) {
        AndroidView(factory = {
            LiveStatusBar(
                it
            )
        }, modifier = Modifier.fillMaxWidth())
        // Only the initial or refresh load picks the branch. Append or prepend states of later
        // pages never replace the list.
        when (exploreVerticalItems.loadState.refresh) {
            LoadState.Loading -> {
                LiveLoadingAnimation()
            }
            is LoadState.Error -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.app_startup_bottom))
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_icon_refresh),
                            contentDescription = "",
                            modifier = Modifier
                                .width(Dimens.errorIconSize)
                                .height(Dimens.errorIconSize)
                                .padding(Dimens.errorIconPadding),
                            alignment = Alignment.Center
                        )
                        Text(
                            text = stringResource(R.string.oops_something_went_wrong),
                            modifier = Modifier
                                .wrapContentWidth()
                                .padding(vertical = Dimens.errorTextPadding),
                            style = TextStyle(
                                color = Color.White,
                                fontSize = Dimens.errorTextSize,
                                fontWeight = FontWeight.W300,
                                fontFamily = typography.normal().urbanist()
                            ),
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Button(
                            onClick = {
                                exploreVerticalItems.retry()

                            }
                        ) {
                            Text(text = "Retry")
                        }
                        // Runs once each time the error screen enters composition. It passes the
                        // failed paging items to the listener, so the host learns that loading
                        // finished, even without data.
                        LaunchedEffect(true) {
                            exploreTabListenerState.value?.onItemsLoaded(exploreVerticalItems)
                        }
                    }
                }
            }

            else -> {
                // Remembered inside this branch, so it resets to false whenever the feed leaves
                // and re-enters the loaded state. It is set during composition from the latest
                // event. A null event, or any event other than resume and pause, keeps the
                // previous value.
                val showBannerAd = remember { mutableStateOf(false) }
                lifeCycleEvent.let { event ->
                    when (event) {
                        Lifecycle.Event.ON_RESUME ->
                            showBannerAd.value = bannerAdEnabled

                        Lifecycle.Event.ON_PAUSE ->
                            showBannerAd.value = false

                        else ->
                            Unit
                    }
                }
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.linearGradient(
                                listOf(
                                    colorResource(R.color.explore_tab_background_light),
                                    colorResource(R.color.explore_tab_background_primary_light)
                                )
                            )
                        )
                ) {
                    // The logo is drawn at 48 dp high and 48 × 1.77 = 84.96 dp wide.
                    if (bellaVoSectionViewModel.isLoggedInAndLiveDisabled) {
                        Image(
                            painter = painterResource(id = com.dorririx.platform.R.drawable.ic_dorririx_primary_black_logo),
                            contentDescription = "",
                            modifier = Modifier
                                .width((48 * 1.77).dp)
                                .height(48.dp)
                                .padding(start = Dimens.logoStartPadding)
                        )
                    }
                    // The weight lets the list take all height left after the optional logo, which
                    // keeps the banner below it on screen.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f, true),
                        state = listState,
                    ) {
                        // Item keys are section ids, and a null item or id becomes "".
                        // visibleItemsWithThreshold casts every key to String, so these keys must
                        // stay strings.
                        items(
                            count = exploreVerticalItems.itemCount,
                            key = { idx ->
                                exploreVerticalItems[idx]?.id ?: ""
                            }
                        ) { idx ->
                            val data = exploreVerticalItems[idx]

                            // A null placeholder has no sectionType, so it falls to the else
                            // branch.
                            if (data?.sectionType == "spotlight") {
                                // Holds the first data seen for this keyed item. Later changes to
                                // that section's data do not reach the pager.
                                val spotlightItem = remember {
                                    mutableStateOf(data)
                                }
                                // Called directly in composition, not in an effect, so it fires
                                // again every time this item recomposes. The spotlight rank is the
                                // raw index, for example "0" for the first row.
                                exploreTabListenerState.value?.onSectionViewed(
                                    "spotlight",
                                    idx.toString(),
                                    spotlightItem.value?.items?.size.toString(),
                                    null,
                                    spotlightItem.value?.id ?: "",
                                    spotlightItem.value?.tag,
                                    spotlightItem.value?.header?.tag
                                )
                                SpotlightPager(
                                    pageConfigs = spotlightItem.value?.items,
                                    exploreTabListener = exploreTabListenerState,
                                    sectionId = spotlightItem.value?.id,
                                    sectionRank = idx.toString(),
                                    sectionIID = spotlightItem.value?.tag,
                                    bellaVoSectionViewModel = bellaVoSectionViewModel,
                                    lifeCycleEvent = lifeCycleEvent
                                )

                                SpacerVerticalAtom(Dimens.spotlightBottomSpace)
                            } else {
                                val head = data?.header
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .wrapContentHeight()
                                ) {
                                    // Sections of type "local" render an empty column. Null data
                                    // passes this check and renders a header with null details.
                                    if (data?.type != "local") {
                                        ChannelHeaderComposable(
                                            headerDetails = head,
                                        )
                                        SpacerVerticalAtom(Dimens.headerBottomSpace)
                                        val sectionId = data?.id ?: ""
                                        // Each section gets its own pager, seeded with the items
                                        // already loaded and the next cursor, so horizontal cards
                                        // can page on their own.
                                        val sectionPager =
                                            bellaVoSectionViewModel.getSectionPager(
                                                data?.items,
                                                data?.next,
                                                sectionId
                                            )
                                        val sectionItems = sectionPager.collectAsLazyPagingItems()
                                        // Non-spotlight ranks are shifted down by one: the section
                                        // at list index 3 reports rank 2.
                                        // ExploreFeedSectionImpression below uses the same shift.
                                        LiveCardContentComposable(
                                            sectionDataType = data?.type,
                                            items = sectionItems,
                                            exploreTabListenerMutableState = exploreTabListenerState,
                                            sectionId = sectionId,
                                            section = head?.title,
                                            lazyColumnListState = listState,
                                            sectionRank = idx - 1,
                                            sectionIID = data?.tag
                                        )
                                        SpacerVerticalAtom(Dimens.sectionBottomSpace)
                                        ExploreFeedSectionImpression(
                                            listState,
                                            sectionId,
                                            idx - 1,
                                            data?.tag,
                                            exploreTabListener,
                                            head
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // While the banner is off, onPageEnd is called on every composition of this
                    // branch.
                    if (showBannerAd.value) {
                        // With no listener or flow, statusStateFlow is null. Null compares unequal
                        // to false, so the banner still shows. Only an emitted false hides it, and
                        // until the flow emits, the initial value true counts as loading.
                        val statusStateFlow = exploreTabListener?.isLoadingFlow?.collectAsState(true)
                        if (statusStateFlow?.value != false) {
                            AndroidView(factory = { BannerAdsView(it) },
                                modifier = Modifier
                                    .background(colorResource(R.color.transparent))
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                update = {
                                    bannerAdView = it
                                })
                            // Runs once while this banner branch stays composed. It forwards the
                            // view only if update has already stored it in bannerAdView at that
                            // point.
                            LaunchedEffect(true) {
                                bannerAdView?.let { it ->
                                    exploreTabListener?.onBannerAdReady(it)
                                }
                            }
                        }
                    } else {
                        exploreTabListener?.onPageEnd()
                    }
                }
            }
        }
    }
}

/**
 * Reports a section as viewed once it is among the visible keys, and tells the listener that items
 * loaded. Each effect is keyed on true, so it runs once per entry into composition, not on every
 * scroll.
 */
@Composable
fun ExploreFeedSectionImpression(
    listState: LazyListState,
    sectionId: String,
    sectionRank: Int,
    iid: String?,
    exploreTabListener: LiveContentHolder?,
    headerDetails: HeaderDetails?,
) {

    // Uses a 10% threshold. This reads the shared list state, so any scroll recomputes the key
    // list, but it recomposes only when that list changes.
    val visibleItems = listState.visibleItemsWithThreshold(.1f)
    if (visibleItems.contains(sectionId)) {
        // Fires only on the first composition in which the id is visible. If the section scrolls
        // away and back without leaving composition, it does not report again.
        LaunchedEffect(true) {
            exploreTabListener?.onSectionViewed(
                headerDetails?.title,
                sectionRank.toString(),
                headerDetails?.numberText?.filter { it.isDigit() },
                null,
                sectionId,
                iid,
                headerDetails?.tag
            )
        }

    }
    // Runs once per section entering composition, with null instead of the paging items used on
    // the error path.
    LaunchedEffect(true) {
        exploreTabListener?.onItemsLoaded(null)
    }
}

/**
 * Full-screen loader with a random caption above a Lottie animation.
 */
@Composable
fun LiveLoadingAnimation() {
    // random() throws on an empty list, so getLoadingTexts must return at least one entry. The
    // pick is not remembered, so each recomposition may show a different caption.
    val loaders = LiveLoadingTexts.getLoadingTexts()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.live_loading_bg))
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 24.dp)
        ) {
            textUrbanistSized(
                loaders.random(),
                18.sp,
                Color.White,
                FontWeight.SemiBold,
                maxLines = 3
            )
            SpacerVerticalAtom(8.dp)
            LottiePlayerIntComposable(
                modifier = Modifier
                    .size(Dimens.loaderSize)
                    .align(Alignment.CenterHorizontally),
                lottieId = R.raw.data,
                {}
            )

        }


    }
}

/**
 * Renders the loading animation alone, with no parameters.
 */
@Composable
fun PreviewLiveLoadingAnimation() {
    LiveLoadingAnimation()
}

/**
 * Returns the keys of visible items after trimming the first and last entries by a fraction of
 * item size. Keys must be Strings or the cast fails.
 */
@Composable
fun LazyListState.visibleItemsWithThreshold(percentThreshold: Float): List<String> {
     // Keyed on the list state, so one derived state is kept per LazyListState. Reading layoutInfo
     // inside derivedStateOf recomputes only when the layout changes.
     return remember(this) {
        derivedStateOf {
            val layoutInfo = layoutInfo

            // With no visible items, an empty list is returned.
            if (!layoutInfo.visibleItemsInfo.isEmpty()) {
                val curVisibleItems = layoutInfo.visibleItemsInfo.toMutableList()
                val firstVisibleItem = curVisibleItems.first()

                // Viewport end shifted by the start offset, e.g. when "contentPadding" is set on the Lazy column.
                val viewportEnd =
                    layoutInfo.viewportEndOffset + layoutInfo.viewportStartOffset

                if (firstVisibleItem.offset + (percentThreshold * firstVisibleItem.size) > viewportEnd) {
                    // Threshold part of the first item lies past the viewport end. Remove it.
                    curVisibleItems.removeFirst()
                }

                // Uses the first item's size for the last item too. With threshold 0.1, first size
                // 400 and viewportEndOffset 1000, the last item is dropped when its offset is
                // below 960. If the list is empty after the first step, nothing is checked.
                curVisibleItems.lastOrNull()?.let { lastVisibleItem ->
                    if (lastVisibleItem.offset + (percentThreshold * firstVisibleItem.size) < layoutInfo.viewportEndOffset)
                    {
                        curVisibleItems.removeLast()
                    }
                }

                // Keys are returned in list order, and ExploreFeedSectionImpression matches
                // section ids against them.
                return@derivedStateOf curVisibleItems.map { it.key as String}
            }

            return@derivedStateOf listOf()
        }
    }.value
}
