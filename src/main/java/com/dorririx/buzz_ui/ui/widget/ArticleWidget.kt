/*
 * Renders one article card in a feed and reports what happens to it. ArticleWidget gets a perf
 * handler and a player callback from the Koin scope and hands a LifeCycleListener to
 * ObserveLifecycleEvents. That listener drives shared state: a view id for each visible session, a
 * seen flag, and a trigger that starts a delayed content-viewed event. The card holds a profile
 * header, media with an optional tag overlay, and a footer. The card click and the footer both get
 * FooterRxnData from getFooterRxnData, which reads the view id through a lambda so later id
 * changes are still seen.
 */
package com.dorririx.buzz_ui.ui.widget

import androidx.compose.foundation.background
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
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.selrofen.dorririx.bff_models.buzz.ContentViewedData
import com.dorririx.buzz_ui.analytics.LocalBuzzComposition
import com.dorririx.buzz_ui.ui.buzzPreviewWrapper
import com.dorririx.buzz_ui.ui.common.DebugFeedLifeCycleComposable
import com.dorririx.buzz_ui.ui.common.LifeCycleListener
import com.dorririx.buzz_ui.ui.common.LocalBuzzCompositionProvider
import com.dorririx.buzz_ui.ui.common.LocalBuzzPlayerCallBack
import com.dorririx.buzz_ui.ui.common.cardShape
import com.dorririx.buzz_ui.ui.common.clickableWithTracking
import com.dorririx.buzz_ui.ui.common.widgetPerfTracking
import com.dorririx.buzz_ui.ui.stateExtensions.ObserveLifecycleEvents
import com.dorririx.buzz_ui.ui.view.FooterContent
import com.dorririx.buzz_ui.ui.view.MediaContent
import com.dorririx.buzz_ui.ui.view.ProfileHeaderView
import com.dorririx.buzz_ui.util.BuzzTextStyles
import com.dorririx.composableRepository.di.LocalKoinScope
import com.dorririx.lib_buzz_api.buzzConfig
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent

import dg.FooterRxnData
import dg.MediaTrackingData

import em.WidgetPerfEventHandler
import em.toPerfMediaType

import hm.FeedLifecycleData

import im.VideoMedia

import jm.BuzzWidgetData
import jm.LifecycleState
import jm.VisibilityState

import km.BuzzEventData
import km.ContentEvent
import km.PlaybackEvent
import km.WidgetEvent

import kotlinx.coroutines.delay

import lm.BuzzPlayerCallback

import java.util.UUID

/**
 * Shows the card at feed position index and links its lifecycle, visibility and clicks to the
 * analytics logger, the perf handler and the event listener from composition locals.
 */
@Composable
fun ArticleWidget(
    index: Int,
    widgetData: BuzzWidgetData,
    modifier: Modifier
) {
    val scope = LocalKoinScope.current.scope
    val buzzAnalyticsLogger = LocalBuzzComposition.current
    // remember has no key, so the Koin lookup runs once per call site; if scope is null this stays
    // null, and every use goes through ?. so perf tracking and onWidgetComposed do nothing.
    val widgetPerfEventHandler = remember { scope?.get<WidgetPerfEventHandler>() }
    val buzzPlayerCallBack = remember { scope?.get<BuzzPlayerCallback>() }
    // Keyed on the widget id, so this runs once per widget, not on every recomposition.
    LaunchedEffect(widgetData.widgetId) {
        // When media is null, the media type passed is null too.
        widgetPerfEventHandler?.onWidgetComposed(widgetData.widgetId, widgetData.media?.toPerfMediaType())
    }
    val eventListener = LocalBuzzCompositionProvider.current
    // The derivedStateOf reads no state, so it computes once and always holds the same
    // MutableState; readers unwrap it twice with .value.value. These holders go to the
    // LifeCycleListener base class, and this function only reads them.
    val lifecycleData = remember { derivedStateOf { mutableStateOf<FeedLifecycleData?>(null) } }
    val widgetLifecycle = remember { derivedStateOf { mutableStateOf<LifecycleState>(LifecycleState.Idle) } }
    val triggerContentViewedEvent = remember { mutableStateOf(false) }
    // Stays null until the first onStart, so click and footer data built before then carry a null
    // view id.
    val widgetViewId: MutableState<String?> = remember { mutableStateOf(null) }
    val hasViewBeenSeen = remember { mutableStateOf(false) }
    val lifeCycleListener = remember {
        object : LifeCycleListener(widgetLifecycle, lifecycleData) {
            /**
             * Calling onStart twice without an onStop keeps the same id, because hasViewBeenSeen
             * is still true; only onStop resets the flag, so the next onStart makes a fresh id.
             */
            override fun onStart(key: Boolean) {
                super.onStart(key)
                // A new view id is generated only once per visible session
                if (!hasViewBeenSeen.value) {
                    widgetViewId.value = UUID.randomUUID().toString()
                }
                hasViewBeenSeen.value = true
            }

            override fun onStop(isForced: Boolean) {
                super.onStop(isForced)
                hasViewBeenSeen.value = false
                // Each stop sends a forced playback event, with isForced passed as isScreenChange.
                eventListener.invoke(
                    BuzzEventData(
                        PlaybackEvent.Forced(isScreenChange = isForced)
                    )
                )
            }

            override fun onDispose() {
                super.onDispose()
                // Resets the trigger so a later Visible sets it back to true and relaunches the
                // viewed effect.
                triggerContentViewedEvent.value = false
            }

            /**
             * Only Visible and Invisible change the trigger; any other visibility state leaves it
             * as it is.
             */
            override fun onVisibilityChanged(visibility: VisibilityState) {
                if (visibility == VisibilityState.Visible) {
                    triggerContentViewedEvent.value = true
                } else if (visibility == VisibilityState.Invisible) {
                    triggerContentViewedEvent.value = false
                }
            }
        }
    }
    // The effect is keyed on the trigger, so setting it to false cancels the running coroutine. If
    // the card leaves view before the delay ends, the "view" log has already gone out but
    // ContentEvent.Viewed is never sent.
    LaunchedEffect(triggerContentViewedEvent.value) {
        if (!triggerContentViewedEvent.value) return@LaunchedEffect
        buzzAnalyticsLogger?.logWidgetEvent(
            caption = "article_widget",
            event = "view",
            index = index,
            widgetData = widgetData
        )
        // Content counts as viewed only after it stays visible for the configured delay.
        delay(buzzConfig().contentViewedDelay)
        eventListener.invoke(
            BuzzEventData(
                ContentEvent.Viewed(
                    ContentViewedData(
                        widgetData.widgetId,
                        widgetData.contentMeta?.category,
                        widgetData.contentMeta?.subCategory
                    )
                )
            )
        )
    }
    ObserveLifecycleEvents(
        data = widgetData, lifeCycleListener = lifeCycleListener
    )
    // Unwraps the lifecycle data holder that the listener's base class is given.
    DebugFeedLifeCycleComposable(lifecycleData.value.value) {
        // The tile-level onClick sends WidgetEvent.Clicked.Article, and the TrackEngagementEvent
        // receiver is later passed to logClick as its tracking context.
        TrackEngagementEvent(
            "article_widget",
            "click",
            "tile_clicked",
            onClick = {
                eventListener.invoke(BuzzEventData(WidgetEvent.Clicked.Article(widgetData)))
            }
        ) {
            // Makes the player callback from Koin available to descendants through
            // LocalBuzzPlayerCallBack; it may be null.
            CompositionLocalProvider(LocalBuzzPlayerCallBack provides buzzPlayerCallBack) {
                Column(
                    modifier = modifier
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                        .widgetPerfTracking(widgetPerfEventHandler, buzzAnalyticsLogger)
                ) {
                    Column(
                        modifier = Modifier
                            .cardShape(16.dp, widgetData.footerInfo != null)
                            .clickableWithTracking(
                                onTrack = {
                                    if (widgetData.cta?.deeplink != null) {
                                        buzzAnalyticsLogger?.logClick(
                                            this@TrackEngagementEvent,
                                            getFooterRxnData(
                                                index,
                                                widgetData,
                                                buzzPlayerCallBack?.currentProgress().toString(),
                                                widgetViewId
                                            )
                                        )
                                    }
                                },
                                onClick = {
                                    eventListener.invoke(BuzzEventData(WidgetEvent.Opened(widgetData.widgetId)))
                                }
                            )
                    ) {
                        Box(modifier = Modifier) {
                            ProfileHeaderView(widgetData.profile).invoke()
                            // The remembered lambda reads widgetViewId at call time, so
                            // MediaContent sees the id set by a later onStart without needing a
                            // new MediaTrackingData.
                            val viewIdProvider: () -> String? = remember { { widgetViewId.value } }
                            MediaContent(
                                widgetData.media,
                                Modifier.fillMaxWidth(),
                                widgetLifecycle.value.value,
                                MediaTrackingData(
                                    index,
                                    widgetData.widgetId,
                                    widgetData.contentType,
                                    "article_widget",
                                    null,
                                    null,
                                    null,
                                    viewIdProvider,
                                    widgetData.autoPlay
                                )
                            )
                            // Copied to a local val so the null check smart-casts it for Text.
                            val tag = widgetData.tag
                            if (tag != null) {
                                // Overlays the tag at the bottom start of the media, as a white
                                // bar followed by white text.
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
                                    // At most two lines fit in the 40dp row; longer tags end in an
                                    // ellipsis.
                                    Text(
                                        tag,
                                        modifier = Modifier.padding(start = 6.dp),
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 2,
                                        style = BuzzTextStyles.typography.caption.copy(color = Color.White)
                                    )
                                }
                            }
                        }
                    }
                    FooterContent(
                        widgetData.footerInfo,
                        getFooterRxnData(
                            index,
                            widgetData,
                            buzzPlayerCallBack?.currentProgress().toString(),
                            widgetViewId
                        ),
                        widgetData.reactions,
                        widgetData.shareInfo,
                        Modifier
                    ).invoke()
                }
            }
        }
    }
}

/**
 * Renders ArticleWidget at index 0 with ArticlePreviewHolder.articleSmall inside
 * buzzPreviewWrapper.
 */
@Composable
fun ArticleWidgetPreview() {
    buzzPreviewWrapper {
        ArticleWidget(
            index = 0,
            widgetData = ArticlePreviewHolder.articleSmall,
            modifier = Modifier
        )
    }
}

/**
 * Builds the footer and click tracking payload. The video fields are filled only when media is a
 * VideoMedia and are null otherwise. The view id goes in as a lambda, so the payload gives the
 * current id when read, not the id when it was built.
 */
private fun getFooterRxnData(
    index: Int,
    widgetData: BuzzWidgetData,
    currentProgress: String,
    widgetViewId: MutableState<String?>
): FooterRxnData {
    val widgetId = widgetData.widgetId
    val contentType = widgetData.contentType
    val videoUrl = (widgetData.media as? VideoMedia)?.videoUrl
    val postId = (widgetData.media as? VideoMedia)?.postId
    // The value is "live" when isLive is true and "recorded" when false; it is null when isLive is
    // null or the media is not a VideoMedia.
    val streamType = (widgetData.media as? VideoMedia)?.isLive?.let { if (it) "live" else "recorded" }
    val footerTitle = widgetData.footerInfo?.title
    val ctaText = widgetData.cta?.text
    val ctaDeeplink = widgetData.cta?.deeplink
    return FooterRxnData(
        index,
        widgetId,
        contentType,
        "article_widget",
        postId,
        videoUrl,
        streamType,
        ctaDeeplink,
        footerTitle,
        ctaText,
        currentProgress,
        { widgetViewId.value }
    )
}
