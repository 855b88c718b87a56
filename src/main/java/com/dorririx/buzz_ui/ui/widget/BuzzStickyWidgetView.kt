/*
 * Renders a feed tile that shows a sticky note on a decorated card above a footer, and reports
 * views and clicks. A lifecycle listener's visibility callbacks flip a flag, and an effect keyed
 * on that flag logs a view and, after a configured delay, sends a Viewed event to the event
 * listener. Clicks are routed through an engagement tracker and a clickable modifier.
 * getFooterRxnData builds the analytics record used both for footer click logging and by the
 * footer itself.
 */
package com.dorririx.buzz_ui.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import canvas.CanvasCoordinates
import com.selrofen.dorririx.bff_models.buzz.StickyTileData
import com.dorririx.buzz_ui.R
import com.dorririx.buzz_ui.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui.ui.buzzPreviewWrapper
import com.dorririx.buzz_ui.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui.ui.common.DebugFeedWidgetLifeCycleComposable
import com.dorririx.buzz_ui.ui.common.LifeCycleListener
import com.dorririx.buzz_ui.ui.common.trackableClickable
import com.dorririx.buzz_ui.ui.common.withOptionalCorners
import com.dorririx.buzz_ui.ui.common.withPerformanceTracking
import com.dorririx.buzz_ui.ui.stateExtensions.LifeCycleProviderComposable
import com.dorririx.buzz_ui.ui.view.rememberFooterContent
import com.dorririx.buzz_ui.util.stickyWidgetBgColor
import com.dorririx.composableRepository.di.LocalKoinScope
import com.dorririx.composableRepository.loadImage
import com.dorririx.lib_buzz_api.buzzConfig
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.ui.sticky.StickyBoxComposable
import com.dorririx.lib_vibe_ui.kmp.ui.sticky.StickyParent
import events.ViewEvent
import events.WidgetAction
import events.WidgetEvent
import footer.FooterAnalyticsData
import kotlinx.coroutines.delay
import lifecycle.LifecycleState
import perf.WidgetPerfEventHandler
import widget.CreationLiveSession
import widget.VisibilityState
import widget.WidgetLifecycle

@Composable
fun BuzzStickyWidgetView(index: Int, widgetData: CreationLiveSession, modifier: Modifier) {
    // When stickyItem is null the function returns before any state, listener or effect is set up,
    // so nothing is drawn or tracked.
    val stickyItem = widgetData.stickyItem ?: return
    val scope = LocalKoinScope.current.scope
    // The handler is resolved only once per composition instance. A null Koin scope leaves it
    // null, and withPerformanceTracking then receives null.
    val widgetPerfEventHandler = remember { scope?.get<WidgetPerfEventHandler>() }
    if (widgetPerfEventHandler != null) {
        // This sits outside remember, so bind runs again on every recomposition, not only the
        // first.
        widgetPerfEventHandler.bind(widgetData.widgetId)
    }
    val eventListener = LocalEventListenerCL.current
    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current
    // derivedStateOf here wraps a MutableState rather than a computed value. The listener writes
    // into the inner state, which is why the lifecycle is read later as lifecycleData.value.value.
    val lifecycleData = remember { derivedStateOf { mutableStateOf<LifecycleState?>(null) } }
    val widgetLifecycle = remember { derivedStateOf { mutableStateOf<WidgetLifecycle>(WidgetLifecycle.Initial) } }
    // Key of the view-tracking effect: true while the tile is visible, false otherwise.
    val triggerContentViewedEvent: MutableState<Boolean> =
        remember { mutableStateOf(false) }

    val lifeCycleListener = remember {
        object : LifeCycleListener(widgetLifecycle, lifecycleData) {
            override fun onDispose() {
                super.onDispose()
                // Clearing the flag changes the effect key, which cancels a pending delayed Viewed
                // event before it is sent.
                triggerContentViewedEvent.value = false
            }

            override fun onVisibilityChanged(visibility: VisibilityState) {
                // Any visibility state other than Visible or Hidden leaves the flag as it is.
                // Going Hidden during the delay restarts the effect with false, so no Viewed event
                // is sent for that appearance.
                if (visibility == VisibilityState.Visible) triggerContentViewedEvent.value = true
                else if (visibility == VisibilityState.Hidden) triggerContentViewedEvent.value = false
            }
        }
    }
    // Logs the view, then reports the tile as viewed after the configured delay
    LaunchedEffect(key1 = triggerContentViewedEvent.value, block = {
        if (!triggerContentViewedEvent.value) return@LaunchedEffect
        buzzAnalyticsLogger?.logWidgetEvent(
            "sticky_widget",
            "view",
            index,
            widgetData
        )
        val viewDelay = buzzConfig().contentViewedDelay
        delay(viewDelay)
        val stickyData =
            StickyTileData(
                widgetData.stickyItem?.stickyId,
                widgetData.tileMeta?.tileId,
                widgetData.tileMeta?.tileType
            )
        val viewingEvent = ViewEvent.Viewed(stickyData)
        val widgetEvent = WidgetEvent(viewingEvent)
        eventListener(widgetEvent)
    })
    // Hands this widget and the listener to the provider, whose callbacks feed widgetLifecycle,
    // lifecycleData and the view flag.
    LifeCycleProviderComposable(widgetData, lifeCycleListener)

    // Get data
    val labelCta = widgetData.labelCta
    val rxnData = widgetData.reaction
    val shareData = widgetData.share
    // Reading the inner state here makes this composable recompose whenever the listener reports
    // new lifecycle data. The value stays null until the first report.
    val allLifecycle = lifecycleData.value.value
    DebugFeedWidgetLifeCycleComposable(allLifecycle) {
        // A tap on the tile as a whole is sent as WidgetAction.Click.Tile carrying the full widget
        // data, separate from the CTA path below.
        TrackEngagementEvent(
            "sticky_widget",
            "click",
            "tile_clicked",
            engagementEventClickAction = {
                eventListener(WidgetEvent(WidgetAction.Click.Tile(widgetData)))
            }
        ) {
            // Padding is applied on start, top and end only, so the footer sits directly on the
            // bottom edge. A footer event is logged only when tracking has an approxViewCount. CTA
            // taps send only the widget id.
            Column(modifier = modifier.padding(
                    start = 16.dp, top = 16.dp, end = 16.dp
                ).withPerformanceTracking(widgetPerfEventHandler, buzzAnalyticsLogger)
                .trackableClickable(
                    action = {
                        if (widgetData.tracking?.approxViewCount != null)
                            buzzAnalyticsLogger?.logFooterEvent(this@TrackEngagementEvent, getFooterRxnData(index, widgetData))
                    },
                    ctaClickAction = {
                        eventListener(WidgetEvent(WidgetAction.CtaClick(widgetData.widgetId)))
                    }
                )) {
                val widgetCorner = 16.dp
                // aspectRatio(1.1f) makes the height equal to the width divided by 1.1; a 330dp
                // wide card is 300dp tall. Whether a CTA label exists is passed to
                // withOptionalCorners alongside the 16dp radius.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.1f)
                    .withOptionalCorners(
                        widgetCorner,
                        labelCta != null
                    )
                    .background(stickyWidgetBgColor)
                ) {
                    // Scaling by 1.2 enlarges only the drawing, not the layout size, so the
                    // pattern spills past the image bounds.
                    Image(
                        painter = painterResource(id = R.drawable.ic_sticky_background),
                        contentDescription = "stickyBg",
                        modifier = Modifier
                            .fillMaxSize()
                            .scale(1.2f),
                    )

                    // zIndex(1f) draws the tilted sticky above the background and both side
                    // images, although those images are placed after it.
                    Box(
                        modifier = Modifier
                            .rotate(-4f)
                            .scale(1.125f)
                            .clip(RoundedCornerShape(4.dp))
                            .align(Alignment.Center)
                            .zIndex(1f),
                    ) {
                        // Drawn read-only: not editable, not selected, at a fixed zoom level and
                        // with default canvas coordinates.
                        StickyBoxComposable(
                            globalRootParent = StickyParent.GlobalRoot,
                            conversationMLS = stickyItem,
                            zoomLevel = ZoomLevel.LEVEL_SIX,
                            canvasCoordinates = CanvasCoordinates(),
                            isEditMode = false,
                            isSelected = false
                        )
                    }
                    // The two side decorations are centred vertically on the left and right edges
                    // of the card.
                    loadImage(modifier = Modifier.align(Alignment.CenterStart), R.drawable.ic_left_sticky)
                    loadImage(modifier = Modifier.align(Alignment.CenterEnd), R.drawable.ic_right_sticky)
                }
                // The analytics record is rebuilt on each recomposition and passed in alongside
                // the CTA, reaction and share data.
                val footer = rememberFooterContent(
                    labelCta = labelCta,
                    footerRxnData = getFooterRxnData(index, widgetData),
                    rxnData = rxnData,
                    shareData = shareData,
                    modifier = Modifier
                )
                // Calling the returned content draws the footer inside the Column, below the card.
                footer.invoke()
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun BuzzStickyWidgetViewPreview() {
    // Renders the tile at position 1 with sample session data inside the preview wrapper.
    buzzPreviewWrapper(
        widget = { BuzzStickyWidgetView(1, BuzzVideoWidgetViewPreviewData.preview, modifier = Modifier) }
    )
}

/**
 * Maps session data to footer analytics with a fixed widgetType. videoType is "live" when isLive
 * is true, "recorded" when it is false, and null when there is no video or isLive is null.
 * shareLink is always null and extraInfo always yields null.
 */
private fun getFooterRxnData(index: Int, widgetData: CreationLiveSession) : FooterAnalyticsData =
    widgetData.run {
        FooterAnalyticsData(
            position = index,
            widgetId = widgetId,
            widgetName = widgetName,
            widgetType = "sticky_widget",
            videoLink = video?.videoUrl,
            videoId = video?.videoId,
            videoType = if(video?.isLive==true) "live" else if(video?.isLive==false) "recorded" else null,
            approxViewCount = tracking?.approxViewCount,
            ctaText = labelCta?.ctaText,
            reactionId = tracking?.reactionId,
            shareLink = null,
            extraInfo = { null }
        )
    }
