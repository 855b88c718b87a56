package com.dorririx.buzz_ui_impl.ui.widget

import android.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import buzz.feed.BuzzFeedViewModel
import com.selrofen.dorririx.bff_models.buzz.EntityViewModel
import com.melravo.playercore.ui.PlaybackController
import com.melravo.playercore.ui.LocalMuteAudioCL
import com.melravo.playercore.ui.LocalPlaybackStateCL
import com.melravo.playercore.ui.LocalPlayerAnalyticsCL
import com.melravo.playercore.ui.LocalPlayerControllerCL
import com.melravo.playercore.ui.LocalPlayerTriggerCL
import com.melravo.playercore.ui.LocalUiProgressDataCL
import com.melravo.playercore.ui.LocalWidgetCachingMediatorCL
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.event.EntityEvent
import com.dorririx.buzz_ui_impl.event.LongPressEvent
import com.dorririx.buzz_ui_impl.ui.common.MediaAspectRatio
import com.dorririx.buzz_ui_impl.ui.common.DebugFeedWidgetLifeCycleComposable
import com.dorririx.buzz_ui_impl.ui.common.WidgetLifecycleController
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeMultiClickable
import com.dorririx.buzz_ui_impl.ui.common.trackWidgetPerfEvent
import com.dorririx.buzz_ui_impl.ui.stateExtensions.LifeCycleProviderComposable
import com.dorririx.buzz_ui_impl.ui.view.LargeTile
import com.dorririx.buzz_ui_impl.ui.view.MediaContent
import com.dorririx.buzz_ui_impl.ui.view.ProductLayoutGravity
import com.dorririx.buzz_ui_impl.ui.view.rememberProductListView
import com.dorririx.buzz_ui_impl.ui.view.SmallTile
import com.dorririx.buzz_ui_impl.ui.view.rememberMediaHeaderView
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import com.dorririx.composableRepository.modifiers.verticalStopsBackground
import com.dorririx.core.extentions.orZero
import com.dorririx.lib_analytics.TrackEngagementEvent
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_buzz_api.data.view.StreamViewData
import app.analytics6.FooterAnalyticsData
import app.analytics6.MediaAnalytics
import app.analytics6.ProductAnalyticsData
import common.util.orFalse
import app.feed.model.FeedWidgetLifecycleData
import com.dorririx.buzz_ui_impl.event.ViewEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import app.player.download.LogEventSource
import player.PlayerController
import app.media2.PlayerState
import app.media2.PlayerCommand
import app.media2.UiProgressData
import app.playback.PlaybackMode
import app.playback.FocusState
import app.analytics3.WidgetListener
import app.analytics3.toMediaType
import event.EventData
import java.util.UUID
import app.buzz.widget.StreamWidgetData

@Composable
fun StreamWidget(index: Int, widgetData: StreamWidgetData, modifier: Modifier) {
    // The stream is played through the media views as a StreamViewData, built once from the
    // widget's stream; a widget without a stream has no media.
    val streamMedia = remember {
        widgetData.stream?.let {
            StreamViewData(
                iid = widgetData.iid,
                streamId = it.streamId,
                channelId = it.channelId,
                creatorId = null,
                isLive = it.isLive,
                seekMs = it.startTimeMs,
                thumbnail = it.posterImg,
                properties = widgetData.properties,
                url = it.getUrl()
            )
        }
    }
    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current
    val eventListener = LocalEventListenerCL.current
    val koinScope = LocalKoinScopeCL.current.parentScope
    // All of these are resolved once per composition entry. If koinScope is null, every dependency
    // is null and the features that use it are skipped.
    val playerFlow = remember { koinScope?.get<MutableSharedFlow<PlayerCommand>>() }
    val widgetPerfEventHandler = remember { koinScope?.get<WidgetListener>() }
    val volume = remember { mutableStateOf(true) }
    // Has no buffer or replay. collectAsState starts at null, so uiProgressData stays null until
    // the first progress emission.
    val uiProgressFlow = remember { MutableSharedFlow<UiProgressData>() }
    val uiProgressData = uiProgressFlow.collectAsState(initial = null).value
    val playerController = remember { koinScope?.get<PlayerController>() }
    val cachingMediator = remember { koinScope?.get<PlaybackController<Any>>() }
    val playerAnalytics = remember { koinScope?.get<LogEventSource>() }
    val buzzViewProvider = remember { koinScope?.get<BuzzViewProvider>() }
    val buzzFeedViewModel = remember { koinScope?.get<BuzzFeedViewModel>() }
    // No replay and a 256-slot buffer that drops the oldest entry, so emitters never suspend. A
    // collector that subscribes late sees only events emitted after it subscribes.
    val playbackStateFlow = remember { MutableSharedFlow<PlayerState>(0, 256, BufferOverflow.DROP_OLDEST) }
    // Falls back to 16dp when the provider or its config is missing, or when the offset call
    // returns null.
    val horizontalPadding = buzzViewProvider?.getBuzzConfig()?.getOffsetRatio(buzzFeedViewModel?.pageState)?.dp ?: 16.dp
    val isPlayPauseEnabled = buzzViewProvider?.getBuzzConfig()?.isEnabled().orFalse()
    // Keyed on the session id, so it runs once per widget, not on every recomposition.
    LaunchedEffect(widgetData.sessionId) {
        widgetPerfEventHandler?.onWidgetLoadStart(widgetData.sessionId, streamMedia?.toMediaType())
    }
    // derivedStateOf reads no state here, so it is computed once and only wraps the inner
    // MutableState. The controller writes that inner state, and readers must go through
    // .value.value to observe changes.
    val lifecycleData = remember { derivedStateOf { mutableStateOf<FeedWidgetLifecycleData?>(null) } }
    val widgetLifecycle = remember { derivedStateOf { mutableStateOf<FocusState>(FocusState.Unknown) } }
    val triggerContentViewedEvent = remember { mutableStateOf(false) }
    val widgetViewId = remember { mutableStateOf<String?>(null) }
    val isWidgetActive = remember { mutableStateOf(false) }
    val lifecycleController = remember {
        object : WidgetLifecycleController(widgetLifecycle, lifecycleData) {
            override fun markActive() {
                super.markActive()
                // A new view id is generated each time the widget becomes active again
                if (!isWidgetActive.value) {
                    widgetViewId.value = UUID.randomUUID().toString()
                }
                isWidgetActive.value = true
            }

            override fun markInactive() {
                super.markInactive()
                // Clearing the flag is what lets the next markActive generate a fresh view id.
                // Repeated markActive calls while the widget is already active keep the same id.
                isWidgetActive.value = false
            }

            /**
             * Modes other than Enabled and Disabled leave the content-view trigger as it is.
             */
            override fun onVisibilityChanged(visibility: PlaybackMode) {
                when (visibility) {
                    PlaybackMode.Enabled -> triggerContentViewedEvent.value = true
                    PlaybackMode.Disabled -> triggerContentViewedEvent.value = false
                    else -> Unit
                }
            }

            override fun markPaused() {
                super.markPaused()
                // Pausing turns the trigger off, which cancels a content view event that is still
                // waiting out its delay.
                triggerContentViewedEvent.value = false
            }
        }
    }
    // Keyed on the trigger, so turning it false cancels a running effect. The entity view event is
    // therefore sent only if the trigger stays true for the whole contentViewDelay, while the
    // impression is sent again every time the trigger turns true.
    LaunchedEffect(triggerContentViewedEvent.value) {
        if (!triggerContentViewedEvent.value) {
            return@LaunchedEffect
        }
        buzzAnalyticsLogger?.trackWidgetImpression("stream_widget", "view", index, widgetData)
        delay(BuzzPlatformFactory.createPlatform().contentViewDelayMs)
        eventListener.invoke(
            EventData(
                EntityEvent.EntityViewEvent(
                    EntityViewModel(
                        widgetData.sessionId,
                        widgetData.analyticsData?.entityType,
                        widgetData.analyticsData?.parentType
                    )
                )
            )
        )
    }
    LifeCycleProviderComposable(widgetData, lifecycleController)
    DebugFeedWidgetLifeCycleComposable(lifecycleData.value.value) {
        TrackEngagementEvent(
            "stream_widget",
            "click",
            "tile_clicked",
            clickEventScope = {
                if (isPlayPauseEnabled) {
                    // With play/pause enabled, a tap toggles playback and never sends WidgetClick.
                    // If there is no controller, the tap does nothing.
                    if (playerController?.isPlaying() == true) {
                        playerController.pause()
                    } else {
                        playerController?.play()
                    }
                } else {
                    eventListener(EventData(ViewEvent.WidgetClick(widgetData)))
                }
            }
        ) {
            // Captures the engagement scope so the click lambdas below can pass it on, because
            // inside those lambdas this refers to something else.
            val scope = this
            CompositionLocalProvider(
                LocalPlayerTriggerCL provides playerFlow,
                LocalMuteAudioCL provides volume,
                LocalUiProgressDataCL provides uiProgressFlow,
                LocalPlayerControllerCL provides playerController,
                LocalWidgetCachingMediatorCL provides cachingMediator,
                LocalPlayerAnalyticsCL provides playerAnalytics,
                LocalPlaybackStateCL provides playbackStateFlow
            ) {
                Column(
                    modifier = modifier.getCompactModifier(widgetData.compactMode, index, horizontalPadding)
                        .trackWidgetPerfEvent(widgetPerfEventHandler, buzzAnalyticsLogger)
                ) {
                    val sectionHeader = widgetData.sectionHeader
                    if (!sectionHeader.isNullOrEmpty()) {
                        Text(
                            text = sectionHeader,
                            modifier = Modifier.padding(bottom = 6.dp),
                            maxLines = 1,
                            style = BuzzTypography.typography.h2.copy(color = ComposeColor.Black)
                        )
                    }
                    Column(
                        modifier = Modifier.clip(RoundedCornerShape(16.dp))
                            .getBackgroundModifier(widgetData.compactMode)
                            .rippleFreeMultiClickable(
                                onClick = {
                                    if (widgetData.hasFocus) {
                                        buzzAnalyticsLogger?.trackEngagementDetail(
                                            scope,
                                            getStreamFooterData(
                                                index,
                                                widgetData,
                                                uiProgressData?.position.toString(),
                                                widgetViewId
                                            )
                                        )
                                    }
                                },
                                onLongClick = {
                                    if (widgetData.hasFocus) {
                                        eventListener.invoke(EventData(LongPressEvent(widgetData.sessionId)))
                                    }
                                }
                            )
                    ) {
                        // Only VideoViewData is copied so that it carries the compact flag; other
                        // media is passed through as is. Computed once, so later changes to
                        // widgetData do not reach it.
                        val mediaData = streamMedia
                        val configuration = LocalConfiguration.current
                        val aspectRatio = remember {
                            MediaAspectRatio.computeAspectRatio(mediaData, configuration)
                        }
                        val screenWidth = LocalConfiguration.current.screenWidthDp.dp
                        val productListHeight = remember {
                            // 254dp when there is at least one commerce detail, otherwise 64dp. A
                            // null list counts as zero through orZero.
                            if (widgetData.commerceDataModel?.entries?.size.orZero() > 0) 254 else 64
                        }
                        // Side inset that keeps the compact video together with the product list on screen
                        val videoHorizontalPadding = remember {
                            // Works out the inset from the screen width rather than the measured
                            // box width, so that the area between the paddings has a width equal
                            // to its remaining height. For example, a 360dp screen at ratio 0.5625
                            // gives a 640dp box; minus 304dp (254 + 50) leaves 336dp, so the inset
                            // is (360 - 336) / 2 = 12dp. With a 64dp list, 640 - 114 = 526dp and
                            // the inset is clamped to 0.
                            mutableStateOf(
                                ((screenWidth - (screenWidth / aspectRatio - (productListHeight + 50).dp)) / 2)
                                    .value.coerceAtLeast(0.dp.value).dp
                            )
                        }
                        // The box height is its width divided by the ratio, for example 360dp /
                        // 0.5625 = 640dp.
                        Box(modifier = Modifier.fillMaxWidth().aspectRatio(aspectRatio)) {
                            rememberMediaHeaderView(widgetData.profile, widgetData.labelCta?.trendName)()
                            val videoModifier = Modifier.getCompactVideoModifier(
                                widgetData.compactMode,
                                videoHorizontalPadding.value,
                                50.dp,
                                productListHeight.dp
                            )
                            // Reading the inner state here makes this content recompose whenever
                            // the controller changes the lifecycle.
                            val lifecycle = widgetLifecycle.value.value
                            MediaContent(
                                mediaData,
                                videoModifier,
                                lifecycle,
                                MediaAnalytics(
                                    index,
                                    widgetData.sessionId,
                                    widgetData.iid,
                                    "stream_widget",
                                    streamMedia?.streamId,
                                    streamMedia?.isLive?.let { if (it) "live" else "recorded" },
                                    streamMedia?.channelId,
                                    remember { { widgetViewId.value.orEmpty() } },
                                    widgetData.cached
                                )
                            )
                            Column(
                                modifier = Modifier.align(Alignment.BottomStart).wrapContentHeight().padding(bottom = 64.dp)
                            ) {
                                rememberProductListView(
                                    Modifier,
                                    widgetData.commerceDataModel,
                                    ProductAnalyticsData(
                                        index,
                                        widgetData.sessionId,
                                        widgetData.iid,
                                        widgetViewId = remember { { widgetViewId.value.orEmpty() } }
                                    ),
                                    widgetData.hasFocus,
                                    triggerContentViewedEvent,
                                    getProductLayoutGravity(widgetData.compactMode),
                                    !widgetData.compactMode,
                                    if (widgetData.compactMode) SmallTile() else LargeTile()
                                )()
                            }
                            // The footer is drawn only when the provider was resolved from the
                            // scope.
                            if (buzzViewProvider != null) {
                                buzzViewProvider.getFooterView(
                                    this,
                                    widgetData.labelCta,
                                    getStreamFooterData(
                                        index,
                                        widgetData,
                                        uiProgressData?.position.toString(),
                                        widgetViewId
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

/**
 * The view id is passed as a lambda, so it is read when the footer data is used rather than when
 * it is built.
 */
private fun getStreamFooterData(
    index: Int,
    widgetData: StreamWidgetData,
    currentProgress: String,
    widgetViewId: MutableState<String?>
): FooterAnalyticsData {
    val stream = widgetData.stream
    // Null when there is no stream; otherwise live or recorded.
    val streamType = stream?.isLive?.let { if (it) "live" else "recorded" }
    return FooterAnalyticsData(
        index,
        widgetData.sessionId,
        widgetData.iid,
        "stream_widget",
        stream?.streamId,
        stream?.channelId,
        streamType,
        widgetData.cta?.url,
        widgetData.labelCta?.trendName,
        widgetData.cta?.text,
        currentProgress
    ) { widgetViewId.value.orEmpty() }
}
