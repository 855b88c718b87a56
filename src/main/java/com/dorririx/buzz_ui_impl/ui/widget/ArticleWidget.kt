/*
 * Renders one article card in a Compose feed. It reads player and analytics dependencies from an
 * injected scope and passes them down through composition locals to a header, a media area with a
 * title overlay, and a footer. A WidgetLifecycleController subclass writes focus and visibility
 * changes into local MutableStates (isActive, isVisible, viewId). Those states drive the
 * impression and entity-view effects and supply view ids to analytics lambdas that read them when
 * called. getFooterRxnData builds the footer analytics payload, which both the footer and the tap
 * handler use.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.analytics3.WidgetListener
import app.analytics3.toMediaType
import app.analytics6.FooterAnalyticsData
import app.analytics6.MediaAnalytics
import app.buzz.widget.ArticleWidgetData
import app.feed.model.FeedWidgetLifecycleData
import app.media2.PlayerCommand
import app.media2.UiProgressData
import player.PlayerController
import app.player.download.LogEventSource
import app.playback.FocusState
import app.playback.PlaybackMode
import com.melravo.playercore.ui.LocalMuteAudioCL
import com.melravo.playercore.ui.LocalPlayerAnalyticsCL
import com.melravo.playercore.ui.LocalPlayerControllerCL
import com.melravo.playercore.ui.LocalPlayerTriggerCL
import com.melravo.playercore.ui.LocalUiProgressDataCL
import com.melravo.playercore.ui.LocalWidgetCachingMediatorCL
import com.melravo.playercore.ui.PlaybackController
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.event.EntityEvent
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.event.LongPressEvent
import com.dorririx.buzz_ui_impl.ui.buzzPreviewWrapper
import com.dorririx.buzz_ui_impl.ui.common.DebugFeedWidgetLifeCycleComposable
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.WidgetLifecycleController
import com.dorririx.buzz_ui_impl.ui.common.clipWidgetRadius
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeMultiClickable
import com.dorririx.buzz_ui_impl.ui.common.trackWidgetPerfEvent
import com.dorririx.buzz_ui_impl.ui.stateExtensions.LifeCycleProviderComposable
import com.dorririx.buzz_ui_impl.ui.view.MediaContent
import com.dorririx.buzz_ui_impl.ui.view.rememberFooterContent
import com.dorririx.buzz_ui_impl.ui.view.rememberMediaHeaderView
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import com.dorririx.lib_analytics.TrackEngagementEvent
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import com.dorririx.lib_buzz_api.data.view.ReactionType
import app.playback.PlaybackEvent
import com.dorririx.lib_buzz_api.data.view.ShareViewData
import com.dorririx.lib_buzz_api.data.view.StreamViewData
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.selrofen.dorririx.bff_models.buzz.EntityViewModel
import event.EventData
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.UUID

@Composable
fun ArticleWidget(index: Int, widgetData: ArticleWidgetData, modifier: Modifier) {
    // parentScope is nullable, and every lookup below goes through ?., so a missing scope gives
    // null dependencies instead of a failed lookup.
    val localScope = LocalKoinScopeCL.current.parentScope
    val buzzUiAnalytics = LocalBuzzAnalyticsComposition.current

    // Each lookup sits inside remember, so the scope is queried once when the widget enters
    // composition and the same instances are reused on recomposition.
    val perfListener = remember { localScope?.get<WidgetListener>() }
    val playerTrigger = remember { localScope?.get<MutableSharedFlow<PlayerCommand>>() }
    // The mute-audio state starts at true and is handed to descendants through LocalMuteAudioCL,
    // so they all read and write this one holder.
    val volume = remember { mutableStateOf(true) }
    // The flow is created here and provided through LocalUiProgressDataCL, so descendants can emit
    // progress into it; the collection below turns those emissions back into state.
    val uiProgressFlow = remember { MutableSharedFlow<UiProgressData>() }
    val playerController = remember { localScope?.get<PlayerController>() }
    val cachingMediator = remember { localScope?.get<PlaybackController<Any>>() }
    val playerAnalyticsController = remember { localScope?.get<LogEventSource>() }
    // The value stays null until the first emission, so position.toString() at the call sites
    // yields the string "null" rather than a number until progress arrives.
    val uiProgressCollected = uiProgressFlow.collectAsState(initial = null)
    val eventListener = LocalEventListenerCL.current

    // Keyed on the session id, so it runs once per widget, not on every recomposition.
    LaunchedEffect(widgetData.sessionId) {
        // When media is null, toMediaType is skipped and the media type argument is null.
        perfListener?.onWidgetLoadStart(widgetData.sessionId, widgetData.media?.toMediaType())
    }
    // State holders shared with the lifecycle controller
    val _lifecycleListener = remember { derivedStateOf { mutableStateOf<FeedWidgetLifecycleData?>(null) } }
    val _lifecycleState = remember { derivedStateOf { mutableStateOf<FocusState>(FocusState.Unknown) } }
    // Set by onVisibilityChanged and cleared by markPaused; it is the key of the impression effect
    // below.
    val isVisible = remember { mutableStateOf(false) }
    // Stays null until the first activation; readers use orEmpty, so before that they see an empty
    // string.
    val viewId = remember { mutableStateOf<String?>(null) }
    // Tracks whether the widget is currently active, so that markActive can tell a new activation
    // from a repeated call.
    val isActive = remember { mutableStateOf(false) }

    // Remembered once, so the overrides keep pointing at this composition's state holders; each
    // override calls super first and then updates local state.
    val rxnClickListener = remember {
        object : WidgetLifecycleController(_lifecycleState, _lifecycleListener) {
            override fun markActive() {
                super.markActive()
                // A new view id is generated each time the widget becomes active
                if (!isActive.value) {
                    viewId.value = UUID.randomUUID().toString()
                }
                isActive.value = true
            }

            override fun markInactive() {
                super.markInactive()
                isActive.value = false
            }

            override fun markPaused() {
                super.markPaused()
                // Clearing visibility changes the key of the impression effect, which cancels any
                // run still waiting on its delay.
                isVisible.value = false
            }

            /**
             * Disabled sets visible to true and Enabled sets it to false; any other mode leaves
             * visibility unchanged.
             */
            override fun onVisibilityChanged(visibility: PlaybackMode) {
                if (visibility == PlaybackMode.Disabled) {
                    isVisible.value = true
                } else if (visibility == PlaybackMode.Enabled) {
                    isVisible.value = false
                }
            }
        }
    }

    // Relaunched on every visibility change. If visibility turns false before the delay ends, the
    // coroutine is cancelled: the impression has already been tracked, but the EntityViewEvent is
    // not sent.
    LaunchedEffect(isVisible.value) {
        if (isVisible.value.not()) return@LaunchedEffect
        buzzUiAnalytics?.trackWidgetImpression(
            "article_widget",
            "view",
            index, widgetData
        )
        // The platform is created on each run of the effect, and the delay length comes from its
        // contentViewDelayMs.
        val delay = BuzzPlatformFactory.createPlatform().contentViewDelayMs
        kotlinx.coroutines.delay(delay)
        // With null analyticsData, the entity type and parent type are both null.
        val entityViewModel = EntityViewModel(
            widgetData.sessionId,
            widgetData.analyticsData?.entityType,
            widgetData.analyticsData?.parentType
        )
        eventListener(EventData(EntityEvent.EntityViewEvent(entityViewModel)))
    }

    // Passes the remembered controller together with widgetData, so lifecycle callbacks reach the
    // overrides above.
    LifeCycleProviderComposable(widgetData, rxnClickListener)

    // Reading the inner value here makes this call recompose whenever the lifecycle data changes.
    DebugFeedWidgetLifeCycleComposable(_lifecycleListener.value.value, {
        TrackEngagementEvent(
            context = "article_widget",
            eventType = "click",
            action = "tile_clicked",
            clickEventScope = {
                eventListener(EventData(ViewEvent.WidgetClick(widgetData)));
            },
            content = {
                // Provide the player dependencies to the widget's subtree
                CompositionLocalProvider(
                    LocalPlayerTriggerCL provides playerTrigger,
                    LocalMuteAudioCL provides volume,
                    LocalUiProgressDataCL provides uiProgressFlow,
                    LocalPlayerControllerCL provides playerController,
                    LocalWidgetCachingMediatorCL provides cachingMediator,
                    LocalPlayerAnalyticsCL provides playerAnalyticsController
                ) {
                    // The caller's modifier comes first; padding is added on start, top and end
                    // only, with none at the bottom.
                    val mergedModifier = modifier
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                        .trackWidgetPerfEvent(perfListener, buzzUiAnalytics)
                    Column(modifier = mergedModifier, verticalArrangement = Arrangement.Top) {
                        // clipTopOnly is true exactly when labelCta is null. A tap records
                        // engagement detail only when cta.url is non-null, with the current
                        // progress and the view id; a long press always emits a LongPressEvent
                        // with the session id.
                        val clipModifier = Modifier
                            .clipWidgetRadius(
                                radius = 16f,
                                clipTopOnly = widgetData.labelCta == null
                            )
                            .rippleFreeMultiClickable(
                                onClick = {
                                    if (widgetData.cta?.url != null)
                                        buzzUiAnalytics?.trackEngagementDetail(
                                            this@TrackEngagementEvent, getFooterRxnData(
                                                index,
                                                widgetData,
                                                uiProgressCollected.value?.position.toString(),
                                                viewId
                                            )
                                        )

                                },
                                onLongClick = {
                                    eventListener(EventData(LongPressEvent(widgetData.sessionId)));
                                }
                            )
                        // The clip and click handling cover only the header, media and title; the
                        // footer sits outside this Column, so taps on it do not run these
                        // handlers.
                        Column(
                            modifier = clipModifier
                        ) {
                            // The Box stacks its children, so the title row, aligned BottomStart,
                            // is drawn over the bottom of the media.
                            Box(modifier = Modifier) {
                                rememberMediaHeaderView(
                                    profile = widgetData.profile,
                                    trendName = widgetData.labelCta?.trendName,
                                )()
                                // The remembered lambda reads viewId when it is called, so
                                // analytics fired later see the id of the current activation
                                // rather than the id at composition time.
                                val viewIdProvider = remember { { viewId.value.orEmpty() } }
                                // Reading the inner lifecycle state here recomposes MediaContent
                                // whenever the focus state changes.
                                MediaContent(
                                    data = widgetData.media,
                                    modifier = Modifier.fillMaxWidth(),
                                    widgetLifecycle = _lifecycleState.value.value,
                                    analyticsData = MediaAnalytics(
                                        index,
                                        widgetData.sessionId,
                                        widgetData.iid,
                                        "article_widget",
                                        null,
                                        null,
                                        null,
                                        viewIdProvider,
                                        widgetData.cached
                                    )
                                )
                                // Shown only when title is non-null: a 40dp row holding a 4dp
                                // white bar and white text, with the text ellipsized after two
                                // lines.
                                widgetData.title?.let {
                                    Row(
                                        modifier = Modifier
                                            .padding(12.dp)
                                            .height(40.dp)
                                            .align(Alignment.BottomStart),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Box(
                                            modifier = Modifier
                                                .width(4.dp)
                                                .fillMaxHeight()
                                                .background(Color.White)
                                        )
                                        Text(
                                            text = it,
                                            modifier = Modifier
                                                .padding(
                                                    start = 6.dp
                                                ),
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 2,
                                            style = BuzzTypography.typography.h1.copy(
                                                color = Color.White
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        // Footer analytics data is rebuilt on each recomposition, so it carries
                        // the latest collected progress and the shared viewId holder.
                        rememberFooterContent(
                            labelCta = widgetData.labelCta,
                            analyticsData = getFooterRxnData(
                                index,
                                widgetData,
                                uiProgressCollected.value?.position.toString(),
                                viewId
                            ),
                            reaction = widgetData.reaction,
                            share = widgetData.share,
                            modifier = Modifier
                        )()
                    }
                }
            }
        )
    }
    )
}

/**
 * Preview with stream media, a reacted reaction and null cta and labelCta, so taps track nothing
 * and only the top corners are clipped.
 */
@Composable
@Preview
fun ArticleWidgetPreview() {
    buzzPreviewWrapper {
        ArticleWidget(
            0,
            ArticleWidgetData(
                iid = "",
                title = "title",
                suggLabel = null,
                viewCount = null,
                profile = null,
                share = ShareViewData(link = null, text = null, imageUrl = null),
                reaction = ReactionViewData(
                    count = 5674,
                    reacted = true,
                    reactionType = ReactionType.StreamReaction(null),
                    widgetId = null
                ),
                cta = null,
                labelCta = null,
                analyticsData = null,
                media = StreamViewData(
                    iid = null,
                    streamId = null,
                    channelId = null,
                    creatorId = null,
                    isLive = null,
                    seekMs = null,
                    thumbnail = "https://picsum.photos/id/1/1200",
                    properties = null,
                    url = null
                ),
                shortDescription = null,
                sessionId = "sessionId",
                lifecycle = PlaybackEvent.UnknownEvent,
                isFocusable = false,
                hasFocus = false,
                visibleArea = 0f,
                cached = null
            ),
            modifier = Modifier
        )
    }
}

/**
 * Builds the analytics payload on demand from the widget data; progress is passed in as a string,
 * and the view id holder is read lazily.
 */
private fun getFooterRxnData(
    index: Int,
    widgetData: ArticleWidgetData,
    currentProgress: String?,
    widgetViewId: MutableState<String?>
): FooterAnalyticsData {
    // The stream id, thumbnail and live flag are filled only when media is StreamViewData; for any
    // other media, or null media, those three are null.
    return FooterAnalyticsData(
        index,
        widgetData.sessionId,
        widgetData.iid,
        "article_widget",
        (widgetData.media as? StreamViewData)?.streamId,
        (widgetData.media as? StreamViewData)?.thumbnail,
        (widgetData.media as? StreamViewData)?.isLive?.let {
            // isLive true maps to "live" and false maps to "recorded"; a null isLive gives null,
            // because let is skipped.
            if (it) "live" else "recorded"
        },
        widgetData.cta?.url,
        widgetData.labelCta?.trendName,
        widgetData.cta?.text,
        currentProgress,
        { widgetViewId.value.orEmpty() }
    )
}
