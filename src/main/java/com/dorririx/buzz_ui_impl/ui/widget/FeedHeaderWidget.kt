/*
 * Renders a feed header: a full-width box that, when the widget data carries carousel media, shows
 * a media carousel under a colour gradient, and otherwise wraps its height around the title block.
 * FeedHeaderWidget keeps the lifecycle, focus, view-id and impression state in remembered values.
 * It hands a lifecycle controller to LifeCycleProviderComposable, and that controller's callbacks
 * write the same state. The current focus state and view id then flow into the private
 * FeedHeaderMediaWidget, which forwards them to the carousel and its analytics. A long press
 * anywhere on the header sends a LongPressEvent with the session id to the local event listener.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.event.LongPressEvent
import com.dorririx.buzz_ui_impl.ui.common.DebugFeedWidgetLifeCycleComposable
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeMultiClickable
import com.dorririx.buzz_ui_impl.ui.common.trackWidgetPerfEvent
import com.dorririx.buzz_ui_impl.ui.common.WidgetLifecycleController
import com.dorririx.buzz_ui_impl.ui.stateExtensions.LifeCycleProviderComposable
import com.dorririx.buzz_ui_impl.ui.view.rememberCarouselMediaView
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.common.extentions.safeGet
import com.dorririx.composableRepository.modifiers.verticalStopsBackground
import com.dorririx.composableRepository.parseColorOr
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import com.dorririx.lib_buzz_api.data.view.StreamViewData

import app.analytics3.WidgetListener
import app.analytics6.MediaAnalytics
import app.buzz.widget.FeedHeaderWidgetData
import app.feed.model.FeedWidgetLifecycleData
import app.playback.FocusState
import app.playback.PlaybackMode

import event.EventData

import java.util.UUID

/**
 * Draws the header box and its children in stacking order: carousel first, gradient overlay above
 * it, title column on top.
 */
@Composable
private fun FeedHeaderMediaWidget(
    modifier: Modifier,
    index: Int,
    widgetData: FeedHeaderWidgetData,
    widgetViewId: String?,
    widgetLifecycle: FocusState,
    widgetPerfEventHandler: WidgetListener?,
    buzzAnalyticsLogger: BuzzUiAnalytics?
) {
    val eventListener = LocalEventListenerCL.current

    with(widgetData) {
        // isNullOrEmpty treats a null list and an empty list alike, so both get the wrap-content
        // layout with no carousel and no gradient.
        val isMediaDataAbsent = carouselMediaList.isNullOrEmpty()

        // Perf tracking and the long-press handler are chained after the height choice, so they
        // apply in both layouts. onClick is empty, so a plain tap does nothing.
        Box(
            modifier = (if (isMediaDataAbsent)
                modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            else
                modifier
                    .fillMaxWidth()
                    .height(240.dp))
                .trackWidgetPerfEvent(widgetPerfEventHandler, buzzAnalyticsLogger)
                .rippleFreeMultiClickable(
                    onClick = {},
                    onLongClick = { eventListener(EventData(LongPressEvent(sessionId))) }
                )
        ) {
            if (!isMediaDataAbsent) {
                carouselMediaList?.let {
                    // Only the first item feeds the stream analytics. If it is not a
                    // StreamViewData, the cast yields null, and streamId, streamType and channelId
                    // are all sent as null.
                    val mediaData = carouselMediaList?.safeGet(0) as? StreamViewData
                    // The returned view is invoked at once. It is 204dp tall, leaving 36dp of the
                    // 240dp box below it. streamType maps isLive true to "live", false to
                    // "recorded", and null to null.
                    rememberCarouselMediaView(
                        viewDataList = it,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(204.dp),
                        lifecycle = widgetLifecycle,
                        analyticsData = MediaAnalytics(
                            widgetIndex = index,
                            id = sessionId,
                            iid = iid,
                            widget = "trend_header",
                            streamId = mediaData?.streamId,
                            streamType = mediaData?.isLive?.let { isLive ->
                                if (isLive) "live" else "recorded"
                            },
                            channelId = mediaData?.channelId,
                            cached = cached,
                            widgetViewId = { widgetViewId.orEmpty() }
                        )
                    ).invoke()
                }
                // The overlay matches the carousel's 204dp. It stays transparent down to 60% of
                // its height, is bgColor at 0.8 alpha at 90%, and is full bgColor at the bottom,
                // so the bottom-anchored title sits on the background colour. The whole layer is
                // then drawn at 0.8 alpha.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(204.dp)
                        .verticalStopsBackground(
                            0.6f to Color.Transparent,
                            0.9f to parseColorOr(bgColor).copy(alpha = 0.8f),
                            1f to parseColorOr(bgColor)
                        )
                        .alpha(0.8f)
                )
            }

            feedHeaderTitleViewData?.let {
                // The column is anchored to the bottom start of the outer box, so its position
                // depends on the box height chosen above.
                Column(
                    modifier = Modifier
                        .padding(PaddingValues(start = 16.dp, top = 24.dp, bottom = 12.dp))
                        .align(Alignment.BottomStart)
                        .alpha(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    feedHeaderTitleViewData?.title?.let {
                        Text(
                            text = it,
                            style = BuzzTypography.typography.h1.copy(
                                color = Color.Black,
                                fontSize = 24.sp
                            )
                        )
                    }
                    // The spacer is added even when title or hashtags is null.
                    Spacer(modifier = Modifier.height(4.dp))
                    feedHeaderTitleViewData?.hashtags?.let {
                        Text(
                            text = it,
                            style = BuzzTypography.typography.h2.copy(
                                color = Color.Black,
                                fontSize = 12.sp,
                                fontWeight = FontWeight(500)
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}

/**
 * Public entry point that owns all widget state and wires the lifecycle controller to the
 * rendering composable.
 */
@Composable
fun FeedHeaderWidget(
    index: Int,
    widgetData: FeedHeaderWidgetData,
    modifier: Modifier
) {
    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current
    // Read as lifecycleData.value.value: the derived state's value is the inner MutableState that
    // the controller and the debug wrapper share.
    val lifecycleData = remember { derivedStateOf { mutableStateOf<FeedWidgetLifecycleData?>(null) } }
    val koinScope = LocalKoinScopeCL.current.parentScope
    // The perf listener is resolved once from the parent Koin scope, and onWidgetLoadStart fires
    // once when this composable first enters composition. If the scope is null, the handler is
    // null.
    val widgetPerfEventHandler: WidgetListener? = remember {
        koinScope?.let { it.get<WidgetListener>(WidgetListener::class, null, null) }.also {
            it?.onWidgetLoadStart(widgetData.sessionId)
        }
    }
    // Uses the same nested-state pattern as lifecycleData and starts as Unknown until the
    // controller reports a focus state.
    val widgetLifecycle = remember { derivedStateOf { mutableStateOf<FocusState>(FocusState.Unknown) } }
    val triggerContentViewedEvent = remember { mutableStateOf(false) }
    val widgetViewId = remember { mutableStateOf<String?>(null) }
    val isActive = remember { mutableStateOf(false) }

    // The controller is created once and closes over the remembered states, so its callbacks write
    // the exact objects this composable reads.
    val widgetLifecycleController = remember {
        object : WidgetLifecycleController(widgetLifecycle, lifecycleData) {
            /**
             * Calling markActive again without an intervening markInactive keeps the current view
             * id, because isActive is already true.
             */
            override fun markActive() {
                super.markActive()
                // A new view id is generated each time the widget becomes active again
                if (!isActive.value) {
                    widgetViewId.value = UUID.randomUUID().toString()
                }
                isActive.value = true
            }

            override fun markInactive() {
                super.markInactive()
                isActive.value = false
            }

            /**
             * Clearing the trigger here means the next Disabled visibility change flips it from
             * false to true and logs a fresh impression.
             */
            override fun markPaused() {
                super.markPaused()
                triggerContentViewedEvent.value = false
            }

            override fun onVisibilityChanged(visibility: PlaybackMode) {
                when (visibility) {
                    PlaybackMode.Disabled -> triggerContentViewedEvent.value = true
                    PlaybackMode.Enabled -> triggerContentViewedEvent.value = false
                }
            }
        }
    }

    // The effect restarts on each change of the trigger value and logs only when it is true. For
    // example, Disabled sets it to true and logs once, Enabled sets it to false with no log, and a
    // later Disabled logs again. Setting true while it is already true does not restart the
    // effect.
    LaunchedEffect(triggerContentViewedEvent.value) {
        if (triggerContentViewedEvent.value) {
            buzzAnalyticsLogger?.trackWidgetImpression("trend_header", "view", index, widgetData)
        }
    }

    LifeCycleProviderComposable(widgetData, widgetLifecycleController)

    // Recomposes the media widget whenever the lifecycle data, focus state or view id changes.
    DebugFeedWidgetLifeCycleComposable(lifecycleData.value.value) {
        FeedHeaderMediaWidget(
            modifier,
            index,
            widgetData,
            widgetViewId.value,
            widgetLifecycle.value.value,
            widgetPerfEventHandler,
            buzzAnalyticsLogger
        )
    }
}
