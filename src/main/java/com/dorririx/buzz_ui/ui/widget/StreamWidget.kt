/*
 * Renders a stream widget in a feed. StreamWidget looks up a player callback and a performance
 * handler from the Koin scope and builds the media model once. It also wires a lifecycle listener
 * whose callbacks update shared state: the active flag, a view id per activation, the
 * content-viewed trigger and the segment position. streamItemContent reads that state and lays out
 * the title and a clipped media frame holding the profile header, media, products and footer. Tile
 * clicks, long presses, pauses and content-viewed events are sent through the listener from
 * LocalEventListenerCL.
 */
package com.dorririx.buzz_ui.ui.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import com.selrofen.dorririx.bff_models.buzz.ContentViewedPayload
import com.dorririx.buzz_ui.analytics.BuzzAnalyticsLogger
import com.dorririx.buzz_ui.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui.ui.buzzPreviewWrapper
import com.dorririx.buzz_ui.ui.common.DebugFeedLifeCycleComposable
import com.dorririx.buzz_ui.ui.common.LifeCycleListener
import com.dorririx.buzz_ui.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui.ui.common.LocalViewRenderCL
import com.dorririx.buzz_ui.ui.common.MediaRatioCalculator
import com.dorririx.buzz_ui.ui.common.clickWithLongPress
import com.dorririx.buzz_ui.ui.common.trackWidgetPerformance
import com.dorririx.buzz_ui.ui.stateExtensions.LifeCycleProviderComposable
import com.dorririx.buzz_ui.ui.view.MediaContent
import com.dorririx.buzz_ui.ui.view.ProductListView
import com.dorririx.buzz_ui.ui.view.ProfileHeaderView
import com.dorririx.buzz_ui.ui.view.WidgetInFooterView
import com.dorririx.buzz_ui.util.BuzzTheme
import com.dorririx.composableRepository.orZero
import com.dorririx.composableRepository.di.KoinScopeCompositionLocal
import com.dorririx.lib_buzz_api.BuzzApiConfig
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventComposable
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import dg.FooterAnalyticsData
import dg.MediaAnalyticsData
import dg.ProductAnalyticsData
import em.WidgetPerfEvent
import em.WidgetPerfEventHandler
import hm.IngestModel
import im.ImageMedia
import jm.SegmentPositionDelegate
import jm.StreamWidgetData
import jm.VisibilityState
import km.AnalyticsEvent
import km.PlaybackEvent
import km.WidgetAction
import km.WidgetEvent
import kotlinx.coroutines.delay
import lm.BuzzPlayerCallBack

/**
 * Entry composable; index is the widget's feed position and goes into the container modifier and
 * into every analytics payload built here.
 */
@Composable
fun StreamWidget(index: Int, widgetData: StreamWidgetData, modifier: Modifier) {
    val analyticsLogger = LocalBuzzAnalyticsComposition.current
    val scope = KoinScopeCompositionLocal.current.scope
    // Both lookups run only on first composition. A null Koin scope leaves both values null, and
    // every use below accepts null.
    val buzzPlayerCallBack = remember { scope?.g(BuzzPlayerCallBack::class, null, null) as BuzzPlayerCallBack? }
    var widgetPerfEventHandler = remember { scope?.g(WidgetPerfEventHandler::class, null, null) as WidgetPerfEventHandler? }
    // Keyed on the widget id, so Composed is logged once per widget, not on every recomposition.
    LaunchedEffect(widgetData.widgetId) {
        widgetPerfEventHandler?.logEvent(widgetData.widgetId, WidgetPerfEvent.Composed)
    }

    val eventListener = LocalEventListenerCL.current

    // Built once from the stream name, live flag, url and media info. remember has no key, so
    // later changes to widgetData do not rebuild it.
    val videoData = remember {
        ImageMedia(
            widgetData.stream?.name,
            null,
            null,
            widgetData.stream?.isLive,
            widgetData.mediaInfo,
            widgetData.stream?.url
        )
    }

    // Each holder is a State whose value is an inner MutableState. LifeCycleListener receives both
    // holders, and readers go through .value.value.
    val lifecycleData = remember { derivedStateOf { mutableStateOf<IngestModel?>(null) } }
    val widgetLifecycle = remember { derivedStateOf { mutableStateOf<SegmentPositionDelegate>(SegmentPositionDelegate.Initial) } }
    // True while the widget is Visible, and false after Hidden or disposal. It keys the
    // content-viewed effect and is passed as a state to ProductListView.
    val triggerContentViewedEvent : MutableState<Boolean> = remember { mutableStateOf(false) }
    // Null until the first activation. Analytics lambdas read it lazily, so each payload sees the
    // id that is current when it is read.
    val widgetViewId = remember { mutableStateOf<String?>(null) }
    val isWidgetActive = remember { mutableStateOf(false) }

    val lifeCycleListener = remember {
        object : LifeCycleListener(widgetLifecycle, lifecycleData) {

            override fun onActive(key: Boolean) {
                super.onActive(key)
                // A new view id is generated only when the widget turns active from inactive
                if (!isWidgetActive.value)
                    widgetViewId.value = java.util.UUID.randomUUID().toString()
                isWidgetActive.value = true
            }

            /**
             * Every deactivation, forced or not, emits a Paused playback event carrying isForced.
             * It also clears the active flag, so the next onActive creates a fresh view id.
             */
            override fun onInactive(isForced: Boolean) {
                super.onInactive(isForced)
                isWidgetActive.value = false
                val engVid = PlaybackEvent.Paused(isForced = isForced)
                eventListener(WidgetEvent(engVid))
            }

            override fun onDisposed() {
                super.onDisposed()
                triggerContentViewedEvent.value = false
            }

            /**
             * Visibility states other than Visible and Hidden leave the trigger as it is.
             */
            override fun onVisibilityChanged(visibility: VisibilityState) {
                if (visibility == VisibilityState.Visible) {
                    triggerContentViewedEvent.value = true
                } else if (visibility == VisibilityState.Hidden) {
                    triggerContentViewedEvent.value = false
                }
            }
        }
    }

    // <editor-fold desc=" Taking actions for widget events" defaultstate="collapsed">
    LaunchedEffect(triggerContentViewedEvent.value) {
        // The effect restarts each time the trigger flips, which cancels a coroutine still waiting
        // in delay. A false value returns at once. The view log fires right away on each true, but
        // ContentViewed is sent only if the widget stays Visible for the whole configured delay.
        if(!triggerContentViewedEvent.value) return@LaunchedEffect
        analyticsLogger?.logWidgetEvent(
            "stream_widget",
            "view",
            index,
            widgetData
        )
        // Example: with contentViewedDelay at 1000, hiding the widget after 600 ms cancels the
        // coroutine, and no ContentViewed is emitted for that showing.
        val minimumDelay = BuzzApiConfig.getConfig().contentViewedDelay
        delay(minimumDelay)

        val event = ContentViewedPayload(
            widgetData.stream?.name,
            widgetData.campaign?.id,
            widgetData.campaign?.name
        )
        eventListener(WidgetEvent(AnalyticsEvent.ContentViewed(event)))
    }
    // </editor-fold>

    LifeCycleProviderComposable(widgetData, lifeCycleListener)

    // Receives the IngestModel currently held in the listener's data state, which is null until
    // something sets it.
    DebugFeedLifeCycleComposable(lifecycleData.value.value) {
        // The content lambda's receiver is the EngagementEventScope that streamItemContent later
        // passes to logClick for tap analytics.
        EngagementEventComposable(pageName = "stream_widget",
            eventType = "click",
            eventName = "tile_clicked",
            clickHandler = {
                eventListener(WidgetEvent(WidgetAction.Click.Tile(widgetData)))
            }
        ) {
            // Descendants that read LocalViewRenderCL get this widget's player callback, which may
            // be null.
            CompositionLocalProvider(LocalViewRenderCL provides buzzPlayerCallBack) {
                streamItemContent(modifier, widgetData, index, widgetPerfEventHandler, analyticsLogger, this, buzzPlayerCallBack, widgetViewId, eventListener, videoData, widgetLifecycle, triggerContentViewedEvent)
            }
        }
    }
}
/**
 * Lays out the widget body from state owned by StreamWidget. The only state it creates itself is
 * layout values remembered on first composition.
 */
@Composable
private fun streamItemContent(modifier: Modifier,
                              widgetData: StreamWidgetData,
                              index: Int,
                              widgetPerfEventHandler: WidgetPerfEventHandler?,
                              buzzAnalyticsLogger: BuzzAnalyticsLogger?,
                              scope: EngagementEventScope,
                              buzzPlayerCallBack: BuzzPlayerCallBack?,
                              widgetViewId : MutableState<String?>,
                              eventListener: (WidgetEvent) -> Unit,
                              streamVideoData: ImageMedia,
                              widgetLifecycle: State<MutableState<SegmentPositionDelegate>>,
                              triggerContentViewedEvent: MutableState<Boolean>) {
    Column(
        modifier.mediaWidgetContainer(
                widgetData.isVideoWidget,
                index
                ).trackWidgetPerformance(widgetPerfEventHandler, buzzAnalyticsLogger),
    ) {
        val title = widgetData.title
        // The title row is skipped for a null or empty title, so the media frame then starts at
        // the top of the column.
        if (!title.isNullOrEmpty())
            Text(
                text = title,
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 12.dp),
                maxLines = 1,
                style = BuzzTheme.typography.widgetTitle.copy(color = Color.a()),
            )

        // A tap logs a footer analytics click using the player position read at tap time. With no
        // callback, the safe call yields null, which toString turns into "null". A long press
        // emits LongPress with the widget id through the event listener.
        Column(modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .mediaWidgetFrame(widgetData.isVideoWidget)
                    .clickWithLongPress(
                    onClick = {
                        buzzAnalyticsLogger?.logClick(
                            scope, getFooterRxnData(index, widgetData,
                                buzzPlayerCallBack?.currentPosition().toString(),
                                widgetViewId
                            ))
                    },
                    longClick = {
                        val eventPayload = WidgetAction.LongPress(widgetData.widgetId)
                        eventListener(WidgetEvent(eventPayload))
                    }
                )
        ) {
            // A copy of the shared media model with the video flag set. It is remembered, so it
            // follows the widgetData seen first.
            val videoSource = remember { streamVideoData.copy(isVideoWidget = widgetData.isVideoWidget) }

            val configuration = LocalConfiguration.current
            // Computed once from the media and the configuration at first composition. It sizes
            // the Box and feeds the offset below.
            val videoMediaRatio by remember { mutableStateOf(MediaRatioCalculator.aspectRatio(videoSource, configuration)) }
            val screenWidth = LocalConfiguration.current.screenWidthDp.dp

            // Products need more room than the plain footer
            val productsYBaseOffset = remember {
                mutableIntStateOf(if (widgetData.commerce?.products?.size.orZero() > 0) 200 else 60)
            }

            // The offset is half of the screen width minus (the media height minus the product
            // offset minus 50dp), floored at 0. Example: a 360dp width, ratio 1.0 and no products
            // give 360 - (360 - 110) = 110, halved to 55dp. Ratio 0.5625 with products gives 360 -
            // (640 - 250) = -30, halved to -15, which is coerced to 0dp.
            val oYBaseOffsetDpState = remember {
                mutableStateOf(
                    ((screenWidth - (screenWidth / videoMediaRatio - (productsYBaseOffset.intValue + 50).dp)) / 2)
                        .coerceAtLeast(0.dp)
                )
            }


            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(videoMediaRatio)
            ) {

                ProfileHeaderView(widgetData.profile)()

                // Placement uses the video flag, the centred offset, a fixed 50dp and the product
                // offset converted to dp.
                val mediaYBaseOffset = Modifier.mediaContentPlacement(
                    widgetData.isVideoWidget,
                    oYBaseOffsetDpState.value,
                    50.dp,
                    productsYBaseOffset.intValue.dp
                )
                // Reading the nested state here subscribes this Box to listener updates, so
                // MediaContent recomposes with each new segment position.
                val lifecycleState = widgetLifecycle.value.value

                // The lambda is remembered to keep one stable instance, and it reads the view id
                // when invoked, not at composition.
                val viewIdProvider = remember { { widgetViewId.value } }
                // The stream's live flag maps true to "live", false to "recorded", and a missing
                // value to null.
                val eventData = MediaAnalyticsData(
                    index,
                    widgetData.widgetId,
                    widgetData.treatmentId,
                    "stream_widget",
                    widgetData.stream?.name,
                    widgetData.stream?.isLive?.let { if (it) "live" else "recorded" },
                    widgetData.stream?.videoId,
                    viewIdProvider,
                    widgetData.autoPlay
                )

                MediaContent(videoSource, mediaYBaseOffset, lifecycleState, eventData)

                // A separate provider with the same behaviour is given to the product analytics.
                val productViewIdProvider = remember { { widgetViewId.value } }
                // Receives the trigger state object itself rather than its value, so reads inside
                // ProductListView see later visibility changes.
                ProductListView(
                    Modifier.align(Alignment.d()),
                    widgetData.commerce,
                    ProductAnalyticsData(
                        index,
                        widgetData.widgetId,
                        widgetData.treatmentId,
                        viewIdProvider = productViewIdProvider
                    ),
                    widgetData.gradientTriggerOffset,
                    triggerContentViewedEvent,
                    productListConfig(widgetData.isVideoWidget),
                    !widgetData.isVideoWidget,
                )()
                // Footer data is built during composition, so its progress string is the player
                // position at that moment. The tap handler above reads the position at tap time
                // instead.
                WidgetInFooterView(
                    widgetData.isVideoWidget,
                    widgetData.footerWidget,
                    getFooterRxnData(index, widgetData, buzzPlayerCallBack?.currentPosition().toString(), widgetViewId)
                )
            }
        }
    }
}

/**
 * Shows the widget at index 0 with default StreamWidgetData inside the preview wrapper.
 */
@Preview(showBackground = true)
@Composable
fun StreamWidgetPreview() {
    buzzPreviewWrapper {
        StreamWidget(
            0, StreamWidgetData(), Modifier
        )
    }
}

/**
 * Maps widget fields into footer analytics, turning the live flag into a label the same way as
 * MediaAnalyticsData and passing progress through unchanged. The view id is wrapped in a lambda,
 * so the payload reads the id current when it is used.
 */
private fun getFooterRxnData(
    index: Int, widgetData: StreamWidgetData,
    currentProgress: String,
    widgetViewId: MutableState<String?>
): FooterAnalyticsData {
    return FooterAnalyticsData(
        index,
        widgetData.widgetId,
        widgetData.treatmentId,
        "stream_widget",
        widgetData.stream?.name,
        widgetData.stream?.videoId,
        widgetData.stream?.isLive?.let { if (it) "live" else "recorded" },
        widgetData.mediaAsset?.assetId,
        widgetData.footerWidget?.typeId,
        widgetData.mediaAsset?.hlsUrl,
        currentProgress,
        { widgetViewId.value }
    )
}
