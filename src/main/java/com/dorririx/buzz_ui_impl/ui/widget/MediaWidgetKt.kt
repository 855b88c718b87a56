/*
 * Renders one feed media card in Compose. It pulls player, analytics and provider objects from the
 * parent Koin scope, passes them to child composables through composition locals, and stacks a
 * section header, the media, a product list and a footer. A WidgetLifecycleController subclass,
 * driven by LifeCycleProviderComposable, writes focus and lifecycle state that MediaContent and
 * the debug wrapper read. It also flips the flags that start the impression and view-event effect
 * and that renew the view id. Media, product and footer analytics read that id through lambdas, so
 * each gets the value current when its event fires.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import android.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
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
import com.dorririx.buzz_ui_impl.ui.buzzPreviewWrapper
import com.dorririx.buzz_ui_impl.ui.common.MediaAspectRatio
import com.dorririx.buzz_ui_impl.ui.common.DebugFeedWidgetLifeCycleComposable
import com.dorririx.buzz_ui_impl.ui.common.WidgetLifecycleController
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeMultiClickable
import com.dorririx.buzz_ui_impl.ui.common.trackWidgetPerfEvent
import com.dorririx.buzz_ui_impl.ui.stateExtensions.LifeCycleProviderComposable
import com.dorririx.buzz_ui_impl.ui.view.AiEnhanceButton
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
import com.dorririx.lib_buzz_api.data.view.VideoViewData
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
import app.buzz.widget.MediaWidgetData
import app.playback.PlaybackMode
import app.playback.FocusState
import app.analytics3.WidgetListener
import app.analytics3.toMediaType
import event.EventData
import java.util.UUID

@Composable
fun MediaWidget(index: Int, widgetData: MediaWidgetData, modifier: Modifier) {
    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current
    val eventListener = LocalEventListenerCL.current
    val koinScope = LocalKoinScopeCL.current.parentScope
    // Each lookup is remembered with no key, so it resolves once for the life of this widget in
    // composition. When the parent scope is null every lookup is null, and the safe calls below
    // skip the player toggle, perf tracking and footer.
    val playerFlow = remember { koinScope?.get<MutableSharedFlow<PlayerCommand>>() }
    val widgetPerfEventHandler = remember { koinScope?.get<WidgetListener>() }
    val volume = remember { mutableStateOf(true) }
    val uiProgressFlow = remember { MutableSharedFlow<UiProgressData>() }
    // Nothing in this function emits to uiProgressFlow; descendants get it through
    // LocalUiProgressDataCL. Until a value arrives the state is null, and
    // `uiProgressData?.position.toString()` then passes the literal string "null" into the footer
    // analytics.
    val uiProgressData = uiProgressFlow.collectAsState(initial = null).value
    val playerController = remember { koinScope?.get<PlayerController>() }
    val cachingMediator = remember { koinScope?.get<PlaybackController<Any>>() }
    val playerAnalytics = remember { koinScope?.get<LogEventSource>() }
    val buzzViewProvider = remember { koinScope?.get<BuzzViewProvider>() }
    val buzzFeedViewModel = remember { koinScope?.get<BuzzFeedViewModel>() }
    // The flow has no replay and an extra buffer of 256, with DROP_OLDEST. Emitting never
    // suspends: once 256 values wait for a slow collector, the oldest is discarded, and values
    // emitted with no subscriber are lost.
    val playbackStateFlow = remember { MutableSharedFlow<PlayerState>(0, 256, BufferOverflow.DROP_OLDEST) }
    // The config's offset ratio is used directly as dp, so a ratio of 12 gives 12.dp. If the
    // provider, the config or the ratio is null, the padding falls back to 16.dp.
    val horizontalPadding = buzzViewProvider?.getBuzzConfig()?.getOffsetRatio(buzzFeedViewModel?.pageState)?.dp ?: 16.dp
    // When false, a tile click emits ViewEvent.WidgetClick instead of toggling playback; a missing
    // provider or config also gives false.
    val isPlayPauseEnabled = buzzViewProvider?.getBuzzConfig()?.isEnabled().orFalse()
    // Keyed on the session id, so it runs once per widget, not on every recomposition.
    LaunchedEffect(widgetData.sessionId) {
        widgetPerfEventHandler?.onWidgetLoadStart(widgetData.sessionId, widgetData.media?.toMediaType())
    }
    // These holders are created once and handed to the controller, which writes them.
    // lifecycleData feeds the debug wrapper and widgetLifecycle feeds MediaContent.
    val lifecycleData = remember { derivedStateOf { mutableStateOf<FeedWidgetLifecycleData?>(null) } }
    val widgetLifecycle = remember { derivedStateOf { mutableStateOf<FocusState>(FocusState.Unknown) } }
    // Set by visibility changes and cleared on pause; it also reaches the product list, and its
    // changes restart the effect below.
    val triggerContentViewedEvent = remember { mutableStateOf(false) }
    val widgetViewId = remember { mutableStateOf<String?>(null) }
    val isWidgetActive = remember { mutableStateOf(false) }
    // Each override calls super first and then updates the local flags, so the base controller has
    // updated its own state before the view id or the trigger flag changes.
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

            /**
             * Clearing the flag here is what lets the next markActive generate a fresh view id.
             */
            override fun markInactive() {
                super.markInactive()
                isWidgetActive.value = false
            }

            /**
             * Modes other than Enabled and Disabled leave the trigger flag unchanged.
             */
            override fun onVisibilityChanged(visibility: PlaybackMode) {
                when (visibility) {
                    PlaybackMode.Enabled -> triggerContentViewedEvent.value = true
                    PlaybackMode.Disabled -> triggerContentViewedEvent.value = false
                    else -> Unit
                }
            }

            /**
             * Clearing the flag cancels a view event still waiting in the effect below.
             */
            override fun markPaused() {
                super.markPaused()
                triggerContentViewedEvent.value = false
            }
        }
    }
    // The effect is keyed on the flag. When the flag turns false before the delay ends, the
    // coroutine is cancelled and no EntityViewEvent is sent, although the impression was already
    // logged. Each return to true logs another impression.
    LaunchedEffect(triggerContentViewedEvent.value) {
        if (!triggerContentViewedEvent.value) {
            return@LaunchedEffect
        }
        buzzAnalyticsLogger?.trackWidgetImpression("media_widget", "view", index, widgetData)
        // The delay comes from a platform instance created on every run of the effect.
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
        // The tile click either toggles the shared player, pausing when isPlaying() is true and
        // playing otherwise, or emits a widget click, depending on isPlayPauseEnabled.
        TrackEngagementEvent(
            "media_widget",
            "click",
            "tile_clicked",
            clickEventScope = {
                if (isPlayPauseEnabled) {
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
            // The engagement scope is captured by name because inside the nested layout lambdas
            // `this` refers to the layout scopes, and trackEngagementDetail needs this outer
            // scope.
            val scope = this
            // Everything under this provider, including MediaContent and the product list, shares
            // the same player flow, mute state, progress flow, controller, mediator, analytics
            // source and playback-state flow.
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
                    // The header is drawn only when it is non-null and non-empty, and it is
                    // clipped to one line.
                    if (!sectionHeader.isNullOrEmpty()) {
                        Text(
                            text = sectionHeader,
                            modifier = Modifier.padding(bottom = 6.dp),
                            maxLines = 1,
                            style = BuzzTypography.typography.h2.copy(color = ComposeColor.Black)
                        )
                    }
                    // Clipping comes before the background so the background and the click area
                    // follow the 16dp rounded corners.
                    Column(
                        modifier = Modifier.clip(RoundedCornerShape(16.dp))
                            .getBackgroundModifier(widgetData.compactMode)
                            .rippleFreeMultiClickable(
                                onClick = {
                                    if (widgetData.hasFocus) {
                                        // Taps and long presses are ignored unless the widget has
                                        // focus. The footer data is rebuilt on each tap, so it
                                        // carries the latest progress position.
                                        buzzAnalyticsLogger?.trackEngagementDetail(
                                            scope,
                                            getFooterRxnData(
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
                        // Only video data gets a copy carrying the widget's compactMode; other
                        // media types pass through unchanged. The value is remembered with no key,
                        // so it stays fixed after first composition.
                        val mediaData = remember {
                            if (widgetData.media is VideoViewData) {
                                (widgetData.media as? VideoViewData)?.copy(compactMode = widgetData.compactMode)
                            } else {
                                widgetData.media
                            }
                        }
                        val configuration = LocalConfiguration.current
                        val aspectRatio = remember {
                            // Computed once from the media, the device configuration and the
                            // container ratio; the Box height, the video inset and the layout
                            // below all depend on it.
                            MediaAspectRatio.computeAspectRatio(mediaData, configuration, widgetData.containerAspRatio)
                        }
                        val screenWidth = LocalConfiguration.current.screenWidthDp.dp
                        val productListHeight = remember {
                            // 254 when commerce has at least one entry, otherwise 64; a null
                            // commerce or null entries gives size 0 through orZero, so 64.
                            if (widgetData.commerce?.entries?.size.orZero() > 0) 254 else 64
                        }
                        // Side inset that keeps the compact video together with the product list on screen
                        val videoHorizontalPadding = remember {
                            // The inset equals (width minus (media height minus list height minus
                            // 50)) / 2, clamped at zero. Example: 400dp width and ratio 1.0 give
                            // height 400. With a 254 list that is 400 − (400 − 304) = 304, so
                            // 152dp per side. With ratio 0.5 the height is 800, the inset is
                            // negative and it clamps to 0.
                            mutableStateOf(
                                ((screenWidth - (screenWidth / aspectRatio - (productListHeight + 50).dp)) / 2)
                                    .value.coerceAtLeast(0.dp.value).dp
                            )
                        }
                        // Height follows width through the aspect ratio, so the media, the product
                        // overlay and the footer share one box.
                        Box(modifier = Modifier.fillMaxWidth().aspectRatio(aspectRatio)) {
                            // The remembered factory returns a composable, and calling it right
                            // away draws the header inside this box.
                            rememberMediaHeaderView(widgetData.profile, widgetData.labelCta?.trendName)()
                            // In compact mode the video is inset by the computed side padding, a
                            // 50dp top that matches the 50 used above, and a bottom equal to the
                            // product list height. Outside compact mode it fills the box.
                            val videoModifier = Modifier.getCompactVideoModifier(
                                widgetData.compactMode,
                                videoHorizontalPadding.value,
                                50.dp,
                                productListHeight.dp
                            )
                            // Reading the inner state here recomposes MediaContent whenever the
                            // controller changes focus state.
                            val lifecycle = widgetLifecycle.value.value
                            // The stream id, type and channel are null unless the media is
                            // StreamViewData. The view id is passed as a lambda so each event
                            // reads the id at the time it fires.
                            MediaContent(
                                mediaData,
                                videoModifier,
                                lifecycle,
                                MediaAnalytics(
                                    index,
                                    widgetData.sessionId,
                                    widgetData.iid,
                                    "media_widget",
                                    (widgetData.media as? StreamViewData)?.streamId,
                                    (widgetData.media as? StreamViewData)?.isLive?.let { if (it) "live" else "recorded" },
                                    (widgetData.media as? StreamViewData)?.channelId,
                                    remember { { widgetViewId.value.orEmpty() } },
                                    widgetData.cached
                                )
                            )
                            // Product and AI-enhance content sits at the bottom-start of the box,
                            // 64dp above its bottom edge.
                            Column(
                                modifier = Modifier.align(Alignment.BottomStart).wrapContentHeight().padding(bottom = 64.dp)
                            ) {
                                // A null flag and a false flag both hide the button and its
                                // spacer.
                                widgetData.isAiEnhanceEnabled?.let { showAiEnhance ->
                                    if (showAiEnhance) {
                                        AiEnhanceButton(Modifier.padding(end = 8.dp))
                                        Spacer(Modifier.height(8.dp))
                                    }
                                }
                                // Compact mode centres the list, uses small tiles and passes false
                                // for the boolean argument; otherwise the list is aligned to END
                                // with large tiles.
                                rememberProductListView(
                                    Modifier,
                                    widgetData.commerce,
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
                            // The footer is drawn only when a provider was resolved, and it uses
                            // the same footer analytics builder as the tap handler.
                            if (buzzViewProvider != null) {
                                buzzViewProvider.getFooterView(
                                    this,
                                    widgetData.labelCta,
                                    getFooterRxnData(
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

@Composable
fun MediaWidgetPreviewV2() {
    buzzPreviewWrapper {
    }
}

/**
 * The widget always gets 16dp of bottom padding. Only the first item in compact mode gets a black
 * background with rounded bottom corners and no side padding; every other item gets the horizontal
 * padding.
 */
fun Modifier.getCompactModifier(isCompactMode: Boolean, index: Int, horizontalPadding: Dp): Modifier {
    return padding(bottom = 16.dp).then(
        if (isCompactMode && index == 0) {
            Modifier.background(ComposeColor.Black, RoundedCornerShape(bottomStart = 16.dp, bottomEnd = 16.dp))
        } else {
            Modifier.padding(horizontal = horizontalPadding)
        }
    )
}

/**
 * Fills the available space, and only in compact mode adds the given side, top and bottom padding.
 */
fun Modifier.getCompactVideoModifier(
    compactMode: Boolean,
    horizontalPadding: Dp,
    topPadding: Dp,
    bottomPadding: Dp
): Modifier {
    val modifier = fillMaxSize()
    return if (compactMode) modifier.padding(horizontalPadding, topPadding, horizontalPadding, bottomPadding) else modifier
}

/**
 * In compact mode the card gets a solid colour with a gradient from transparent at 40% to
 * 60%-alpha black at the bottom. If parsing the colour fails, runCatching yields null and a
 * two-stop gradient is used instead. Outside compact mode the card is plain black.
 */
fun Modifier.getBackgroundModifier(isCompactMode: Boolean): Modifier {
    return if (isCompactMode) {
        val color = runCatching { Color.parseColor("#333333") }.getOrNull()
        if (color == null) {
            verticalStopsBackground(0f to ComposeColor(0xFF333333), 1f to ComposeColor(0xFF111111))
        } else {
            background(ComposeColor(color)).verticalStopsBackground(
                0.4f to ComposeColor.Black.copy(alpha = 0f),
                1f to ComposeColor.Black.copy(alpha = 0.6f)
            )
        }
    } else {
        background(ComposeColor.Black)
    }
}

/**
 * Collects footer analytics for the tap handler and the footer view. The stream fields are null
 * for non-stream media, and the view id is read through a lambda each time the data is used.
 */
private fun getFooterRxnData(
    index: Int,
    widgetData: MediaWidgetData,
    currentProgress: String,
    widgetViewId: MutableState<String?>
): FooterAnalyticsData {
    val streamId = (widgetData.media as? StreamViewData)?.streamId
    val channelId = (widgetData.media as? StreamViewData)?.channelId
    // isLive true maps to "live", false maps to "recorded", and null stays null.
    val streamType = (widgetData.media as? StreamViewData)?.isLive?.let { if (it) "live" else "recorded" }
    val labelTitle = widgetData.labelCta?.trendName
    val ctaUrl = widgetData.cta?.url
    val ctaText = widgetData.cta?.text
    return FooterAnalyticsData(
        index,
        widgetData.sessionId,
        widgetData.iid,
        "media_widget",
        streamId,
        channelId,
        streamType,
        ctaUrl,
        labelTitle,
        ctaText,
        currentProgress
    ) { widgetViewId.value.orEmpty() }
}

/**
 * Compact mode centres the product list; otherwise it is aligned to END.
 */
fun getProductLayoutGravity(isCompactMode: Boolean): ProductLayoutGravity {
    return if (isCompactMode) ProductLayoutGravity.CENTER else ProductLayoutGravity.END
}
