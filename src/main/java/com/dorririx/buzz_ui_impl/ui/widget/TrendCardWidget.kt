/*
 * Renders a trend tile for the feed: an optional section title, then a 140dp rounded tile with an
 * image on its right half, a colour fade, title, hashtags, view count and an optional
 * call-to-action pill. The listener, view model, config and analytics come from composition locals
 * and the parent DI scope, and each of them may be null. A WidgetLifecycleController subclass
 * flips an impression flag on visibility and pause callbacks. A LaunchedEffect keyed on that flag
 * logs the view. Taps, long presses and image loads report to the event listener, the analytics
 * logger and the image-load listener.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.event.LongPressEvent
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.ui.buzzPreviewWrapper
import com.dorririx.buzz_ui_impl.ui.common.DebugFeedWidgetLifeCycleComposable
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.WidgetLifecycleController
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeMultiClickable
import com.dorririx.buzz_ui_impl.ui.common.trackWidgetPerfEvent
import com.dorririx.buzz_ui_impl.ui.stateExtensions.LifeCycleProviderComposable
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.composableRepository.ColorPalette
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.composableRepository.modifiers.horizontalStopsBackground
import com.dorririx.composableRepository.NetworkImageAtom
import com.dorririx.composableRepository.parseColorOr
import com.dorririx.lib_analytics.TrackEngagementEvent
import app.analytics3.ImageLoadListener
import app.analytics3.MediaType
import app.analytics3.WidgetListener
import app.feed.model.FeedWidgetLifecycleData
import app.buzz.widget.TrendWidgetData
import buzz.feed.BuzzFeedViewModel
import app.playback.FocusState
import app.playback.PlaybackMode
import ui.callback.imageCallback
import app.playback.PlaybackEvent
import event.EventData

/**
 * Composes the card inside buzzPreviewWrapper at index 0, with a TrendWidgetData built only from
 * empty, null, false, zero and PlaybackEvent.UnknownEvent arguments, so no title, image, texts or
 * CTA are shown.
 */
@Composable
fun TrendCardPreview() {
    buzzPreviewWrapper {
        TrendCardWidget(
            index = 0,
            widgetData = TrendWidgetData("", null, null, "", PlaybackEvent.UnknownEvent, false, false, 0f, null),
            modifier = Modifier
        )
    }
}

/**
 * Fills the enclosing Box without affecting its measured size. The colour is solid up to 52% of
 * the width, drops to 80% alpha at 63% and reaches full transparency at the right edge, so the
 * right-aligned image shows through more and more toward the edge.
 */
@Composable
fun BoxScope.TileGradient(color: Color) {
    Box(
        modifier = Modifier
            .matchParentSize()
            .horizontalStopsBackground(
                (0.52f to color),
                (0.63f to color.copy(alpha = 0.80f)),
                (1.0f to color.copy(alpha = 0.0f)),
            )
    )
}

/**
 * Builds one trend card for position index in the feed. The index goes into both the impression
 * and the engagement analytics calls.
 */
@Composable
fun TrendCardWidget(
    index: Int,
    widgetData: TrendWidgetData,
    modifier: Modifier
) {
    // Receives the tile click and the long press, each wrapped in EventData.
    val eventListener = LocalEventListenerCL.current
    // Every logging call below uses a safe call, so a null logger turns off impressions and
    // engagement logging but leaves the UI working.
    val buzzAnalyticsLogger: BuzzUiAnalytics? = LocalBuzzAnalyticsComposition.current
    val scope = LocalKoinScopeCL.current
    // Remembered without keys, so it is looked up once for the life of this composable; it is null
    // when there is no parent scope.
    val widgetPerfEventHandler = remember {
        scope.parentScope?.get<WidgetListener>()
    }
    // Used only for its pageState in the padding lookup below.
    val buzzFeedViewModel = remember {
        scope.parentScope?.get<BuzzFeedViewModel>()
    }
    // Computed once, so a later change in pageState does not update the padding. The 16dp fallback
    // applies when the scope, provider, config or ratio is null.
    val horizontalPadding = remember {
        // The offset ratio is turned straight into dp, so a ratio of 20 gives 20dp of padding on
        // each side of the card.
        scope.parentScope?.get<BuzzViewProvider>()?.getBuzzConfig()
            ?.getOffsetRatio(buzzFeedViewModel?.pageState)?.dp
    } ?: 16.dp

    // Runs when the widget changes, not on every recomposition.
    remember(widgetData.sessionId) {
        // A new sessionId starts a new load report of type ImageType; the call's result is not
        // used.
        widgetPerfEventHandler?.onWidgetLoadStart(widgetData.sessionId, MediaType.ImageType)
    }
    // The derivedStateOf wrapper keeps one MutableState for the composable's life, and it starts
    // at null. The controller gets the wrapper, and the debug wrapper below reads the inner value.
    val lifecycleData = remember {
        derivedStateOf {
            mutableStateOf<FeedWidgetLifecycleData?>(null)
        }
    }
    // The same double wrapping holds the focus state, which starts at FocusState.Unknown and is
    // handed to the controller.
    val widgetLifecycle = remember {
        derivedStateOf {
            mutableStateOf<FocusState>(FocusState.Unknown)
        }
    }
    // True means an impression is due. Only the controller's overrides below change this flag.
    val triggerContentViewedEvent = remember {
        mutableStateOf(false)
    }
    // Remembered without keys, so the same controller and flag stay in place even if widgetData
    // changes while this composable stays in the composition.
    val lifecycleController = remember {
        object : WidgetLifecycleController(widgetLifecycle, lifecycleData) {
            /**
             * The base pause handling runs first. Clearing the flag afterwards lets the next
             * Disabled signal change the effect key again and log another impression.
             */
            override fun markPaused() {
                super.markPaused()
                triggerContentViewedEvent.value = false
            }

            /**
             * Other PlaybackMode values leave the flag as it is. For example, Disabled, Enabled,
             * Disabled yields true, false, true, which launches the effect twice with true and
             * logs two impressions.
             */
            override fun onVisibilityChanged(visibility: PlaybackMode) {
                if(visibility == PlaybackMode.Disabled) {
                    triggerContentViewedEvent.value = true
                }
                else if(visibility == PlaybackMode.Enabled) {
                    triggerContentViewedEvent.value = false
                }
            }
        }
    }

    // Logs a view event each time the card turns visible
    LaunchedEffect(key1 = triggerContentViewedEvent.value) {
        // A change to false also restarts the effect, but then nothing is logged. Setting true
        // again while it is already true does not relaunch the effect.
        if (triggerContentViewedEvent.value) {
            // Logged under section "topic_tile_section" with action "view", the card's index and
            // its data.
            buzzAnalyticsLogger?.trackWidgetImpression(
                "topic_tile_section",
                "view",
                index,
                widgetData
            )
        }
    }

    LifeCycleProviderComposable(widgetData, lifecycleController)
    // Reading the inner value here subscribes this scope, so a lifecycle data change recomposes
    // the wrapper.
    DebugFeedWidgetLifeCycleComposable(lifecycleData.value.value) {
        // The content lambda's receiver is the scope that both tap handlers below pass to
        // trackWidgetEngagement. clickEventScope forwards a WidgetClick for this widgetData to the
        // event listener.
        TrackEngagementEvent(
            "topic_tile",
            "click",
            "tile_clicked",
            clickEventScope = {
                eventListener(
                    EventData(
                        ViewEvent.WidgetClick(
                            widgetData
                        )
                    )
                )
            }
        ) {
            // The caller's modifier comes first, so its size and offsets apply outside the 12dp
            // bottom gap and the horizontal padding.
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp)
                    .padding(horizontal = horizontalPadding)
                    .trackWidgetPerfEvent(widgetPerfEventHandler, buzzAnalyticsLogger)
            ) {
                Column {
                    // The 16dp spacer sits inside this let, so a card with no title has no gap
                    // above the tile.
                    widgetData.title?.let { title ->
                        Text(
                            title,
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight(600),
                            fontFamily = FontFamily(Font(com.dorririx.common.R.font.sora, FontWeight.Medium))
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                    // Clipping comes before the size and click modifiers, so the tile's content
                    // and its tap area both follow the 16dp rounded corners.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(CornerSize(16.dp)))
                            .height(140.dp)
                            .fillMaxWidth()
                            .rippleFreeMultiClickable(
                                onClick = {
                                    if (widgetData.trendCard?.clickUrl != null) {
                                        // A tap logs engagement only when the card has a click URL.
                                        // Without one, the tap does nothing here.
                                        buzzAnalyticsLogger?.trackWidgetEngagement(
                                            this@TrackEngagementEvent,
                                            index,
                                            widgetData
                                        )
                                    }
                                },
                                onLongClick = {
                                    eventListener(
                                        EventData(
                                            LongPressEvent(widgetData.sessionId)
                                        )
                                    )
                                }
                            )
                    ) {
                        // With a null trendCard the tile shows no image and no CTA, uses a black
                        // fade and shows empty texts.
                        val trendCardData = widgetData.trendCard
                        // The image fills the tile's full height and its right half only.
                        trendCardData?.imageUrl?.let { trendImageUrl ->
                            TrendNetworkImage(
                                trendImageUrl,
                                modifier = Modifier
                                    .fillMaxWidth(0.5f)
                                    .fillMaxHeight()
                                    .align(Alignment.CenterEnd)
                            )
                        }
                        // Box children draw in order, so this fade is painted over the image. A
                        // null bgColor gives black.
                        TileGradient(parseColorOr(trendCardData?.bgColor, Color.Black))
                        // Drawn over both the image and the fade, inset 16dp from each side of the
                        // tile.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp)
                        ) {
                            Spacer(modifier = Modifier.height(12.dp))
                            // The 40dp end padding keeps the text short of the tile's right edge,
                            // and the text is capped at two lines.
                            Text(
                                text = trendCardData?.title ?: "",
                                modifier = Modifier.padding(end = 40.dp),
                                maxLines = 2,
                                style = TextStyle(
                                    color = Color.White,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight(700),
                                    fontFamily = BuzzTypography.fontFamily,
                                    letterSpacing = 0.18.sp
                                )
                            )
                            Spacer(modifier = Modifier.height(2.dp))
                            Text(
                                text = trendCardData?.hashtags ?: "",
                                modifier = Modifier.padding(end = 40.dp),
                                maxLines = 1,
                                style = TextStyle(
                                    color = Color.LightGray,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(400),
                                    fontFamily = BuzzTypography.fontFamily
                                )
                            )
                            // Inside the Column, weight(1f) gives this Box the height left in the
                            // 140dp tile after the spacers, title and hashtags. That places the
                            // row at BottomStart on the tile's bottom edge.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .weight(1f)
                            ) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .align(Alignment.BottomStart)
                                        .padding(bottom = 8.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    LocalResourceImageAtom(drawableId = R.drawable.ic_people_group)
                                    Spacer(modifier = Modifier.width(4.dp))
                                    // Weight 1 lets the view count take the free width, which
                                    // pushes the CTA pill to the row's end.
                                    Text(
                                        text = trendCardData?.viewCount ?: "",
                                        modifier = Modifier.weight(1f),
                                        style = TextStyle(
                                            color = Color.White,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight(600),
                                            fontFamily = BuzzTypography.fontFamily
                                        )
                                    )
                                    // The pill appears only when ctaText is non-null and
                                    // non-empty.
                                    trendCardData?.ctaText?.let { ctaText ->
                                        if (ctaText.isNotEmpty()) {
                                            // The 64dp radius rounds the short pill into a capsule
                                            // and also clips its tap area.
                                            Box(modifier = Modifier
                                                .clip(RoundedCornerShape(64.dp))
                                                .rippleFreeClickable {
                                                    // Unlike the tile tap, the CTA logs engagement
                                                    // without checking trendCard.clickUrl.
                                                    buzzAnalyticsLogger?.trackWidgetEngagement(
                                                        this@TrackEngagementEvent,
                                                        index,
                                                        widgetData
                                                    )
                                                }) {
                                                // The background is set before the padding, so the
                                                // half-transparent black covers the padded area. The
                                                // padding is 8dp at the top and 11dp at the bottom.
                                                Text(
                                                    text = ctaText,
                                                    modifier = Modifier
                                                        .background(Color.Black.copy(alpha = 0.5f))
                                                        .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 11.dp)
                                                        .align(Alignment.Center),
                                                    style = TextStyle(
                                                        color = Color.White,
                                                        fontSize = 10.sp,
                                                        fontWeight = FontWeight(600),
                                                        fontFamily = BuzzTypography.fontFamily,
                                                        textAlign = TextAlign.Center
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Loads the trend image from imageUrl into the given modifier's bounds. It reports the URL and the
 * load outcome through a callback built from the scope's ImageLoadListener and the analytics
 * logger.
 */
@Composable
fun TrendNetworkImage(imageUrl: String, modifier: Modifier) {
    val buzzAnalyticsLogger: BuzzUiAnalytics? = LocalBuzzAnalyticsComposition.current
    val scope = LocalKoinScopeCL.current
    // Looked up once per composable life; it is null when there is no parent scope.
    val imageLoadListener = remember {
        scope.parentScope?.get<ImageLoadListener>()
    }
    // There is no callback when the scope has no ImageLoadListener.
    val imageCallback = remember(imageLoadListener, buzzAnalyticsLogger) {
        // The callback is rebuilt only when the listener or the logger changes.
        imageLoadListener?.let {
            it.imageCallback(buzzAnalyticsLogger)
        }
    }
    // Runs when the URL or callback changes, not on every recomposition.
    remember(imageCallback, imageUrl) {
        // Runs during composition, before NetworkImageAtom below is composed for the same URL. It
        // is skipped when there is no callback.
        imageCallback?.onUrl(imageUrl)
    }
    // Crop scales the image to cover the modifier's bounds and cuts off the overflow. The same
    // callback receives the load result.
    NetworkImageAtom(
        imageUrl = imageUrl,
        modifier = modifier,
        contentScale = ContentScale.Crop, callback = imageCallback
    )
}
