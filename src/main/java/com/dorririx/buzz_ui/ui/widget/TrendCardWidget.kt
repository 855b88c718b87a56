/*
 * Renders a trend tile for a feed: an optional header title above a 140dp rounded card that stacks
 * a right-side network image, a colour gradient and text rows ending in a participant line and an
 * optional call-to-action pill. The widget reads its event listener, analytics logger and a
 * Koin-resolved perf handler from composition locals. It hands a lifecycle listener to
 * LifeCycleProviderComposable; that listener flips a shared boolean on visibility changes, and a
 * keyed effect turns the flag into section-view logs. TrendNetworkImage resolves its own image
 * perf handler and builds an image load tracker that it passes to NetworkImage.
 */
package com.dorririx.buzz_ui.ui.widget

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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorririx.buzz_ui.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui.ui.buzzPreviewWrapper
import com.dorririx.buzz_ui.ui.common.DebugFeedWidgetLifeCycleComposable
import com.dorririx.buzz_ui.ui.common.LifeCycleListener
import com.dorririx.buzz_ui.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui.ui.common.smallWidgetTapClickModifier
import com.dorririx.buzz_ui.ui.common.tapClickModifier
import com.dorririx.buzz_ui.ui.common.wrapPerfEventHandler
import com.dorririx.buzz_ui.ui.stateExtensions.LifeCycleProviderComposable
import com.dorririx.buzz_ui.util.BuzzTheme
import com.dorririx.composableRepository.ComposeColors
import com.dorririx.composableRepository.NetworkImage
import com.dorririx.composableRepository.ResourceImage
import com.dorririx.composableRepository.di.LocalKoinScope
import com.dorririx.composableRepository.modifiers.gradientBackground
import com.dorririx.composableRepository.parseColor
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent

import imageperf.AnalyticsManager

import perf.ImagePerfEventHandler
import perf.WidgetPerfEventHandler
import perf.WidgetPerfEventType

import feedlifecycle.LifecycleEvent

import widgetmodel.VisibilityState
import widgetmodel.WidgetData
import widgetmodel.WidgetLifecycle

import widgetevent.WidgetEvent
import widgetevent.WidgetEventType

/**
 * index is the feed position passed to every analytics call; the caller's modifier is applied only
 * to the outer Box, while the inner layouts start from a fresh Modifier.
 */
@Composable
fun TrendCardWidget(
    index: Int,
    widgetData: WidgetData,
    modifier: Modifier
) {
    val eventListener = LocalEventListenerCL.current

    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current

    // The Koin scope can be null, which leaves the handler null so every perf call below is
    // skipped through the safe calls.
    val scope = LocalKoinScope.current.scope
    // remember has no keys, so the handler is looked up once and kept even if the scope later
    // changes.
    val widgetPerfEventHandler = remember {
        scope?.get<WidgetPerfEventHandler>()
    }

    // Runs in an effect keyed on the widget id, so it fires once per widget, not on every
    // recomposition.
    LaunchedEffect(widgetData.id) {
        widgetPerfEventHandler?.trackEvent(widgetData.id, WidgetPerfEventType.Default)
    }

    // Holds the latest LifecycleEvent, starting at null; it is read as value.value because the
    // outer State comes from derivedStateOf and the inner one is the MutableState.
    val lifecycleData = remember {
        derivedStateOf { mutableStateOf<LifecycleEvent?>(null) }
    }

    // Starts at WidgetLifecycle.Initial and, like lifecycleData, is handed to the
    // LifeCycleListener constructor.
    val widgetLifecycle = remember {
        derivedStateOf { mutableStateOf<WidgetLifecycle>(WidgetLifecycle.Initial) }
    }

    // Drives section-view logging: the effect below restarts on every change, but only a change to
    // true logs.
    val triggerContentViewedEvent = remember { mutableStateOf(false) }

    // Remembered without keys, so one listener instance holding the same state objects lives as
    // long as this widget does.
    val popupLifeCycleListener = remember {
        object : LifeCycleListener(widgetLifecycle, lifecycleData) {
            /**
             * super.onStop runs first, then the flag is cleared so the next Visible sets it true
             * again and logs again; for example Visible, Stop, Visible gives two view logs.
             */
            override fun onStop() {
                super.onStop()
                triggerContentViewedEvent.value = false
            }

            override fun onVisibilityChanged(visibility: VisibilityState) {
                // Only Visible and Hidden change the flag; repeated Visible calls keep it true, so
                // the effect does not restart and no duplicate log is sent.
                if (visibility == VisibilityState.Visible) {
                    triggerContentViewedEvent.value = true
                } else if (visibility == VisibilityState.Hidden) {
                    triggerContentViewedEvent.value = false
                }
            }
        }
    }

    // Logs the section view each time the widget turns visible
    LaunchedEffect(triggerContentViewedEvent.value) {
        // The effect also restarts when the flag drops to false; this check skips logging in that
        // case.
        if (triggerContentViewedEvent.value) {
            buzzAnalyticsLogger?.logSectionEvent("topic_tile_section", "view", index, widgetData)
        }
    }

    // Registers the listener for this widgetData so lifecycle and visibility callbacks reach it.
    LifeCycleProviderComposable(widgetData, popupLifeCycleListener)

    // Receives the current lifecycle event, which stays null until the listener records one.
    DebugFeedWidgetLifeCycleComposable(
        lifecycleData.value.value
    ) {
        // Its receiver is what the tile-click logs below pass as this@TrackEngagementEvent; its
        // onClick sends a TileClicked event carrying the whole widgetData.
        TrackEngagementEvent(
            eventType = "topic_tile",
            eventAction = "click",
            eventLabel = "tile_clicked",
            onClick = {
                eventListener.invoke(WidgetEvent(WidgetEventType.Click.TileClicked(widgetData)))
            }
        ) {
            // wrapPerfEventHandler gets the handler and the logger even when either is null.
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .wrapPerfEventHandler(widgetPerfEventHandler, buzzAnalyticsLogger)
            ) {
                Column {
                    // The header text and its 16dp spacer appear only when title is non-null, so a
                    // missing title moves the card to the top.
                    widgetData.title?.let { title ->
                        Text(
                            text = title,
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight(600),
                            fontFamily = Font(
                                com.dorririx.common.R.font.urbanist,
                                FontWeight.Medium
                            ).toFontFamily()
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                    }

                    // clip comes first in the chain, so the rounded corners cut the image and
                    // gradient drawn inside; children drawn later sit on top of earlier ones.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(CornerSize(16.dp)))
                            .height(140.dp)
                            .fillMaxWidth()
                            .smallWidgetTapClickModifier(
                                eventListener = {
                                    if (widgetData.trendData?.deeplink != null) {
                                        // A tile click is logged only when trendData has a
                                        // deeplink, whereas the WidgetTapped event is sent on
                                        // every tap.
                                        buzzAnalyticsLogger?.logTileClick(
                                            this@TrackEngagementEvent,
                                            index,
                                            widgetData
                                        )
                                    }
                                },
                                onWidgetTap = {
                                    eventListener.invoke(WidgetEvent(WidgetEventType.WidgetTapped(widgetData.id)))
                                }
                            )
                    ) {
                        // Drawn only when trendData and imageUrl are both non-null; it takes the
                        // right half of the card at full height.
                        widgetData.trendData?.imageUrl?.let { imageUrl ->
                            TrendNetworkImage(
                                imageUrl,
                                Modifier
                                    .fillMaxWidth(0.5f)
                                    .fillMaxHeight()
                                    .align(Alignment.CenterEnd)
                            )
                        }

                        // Drawn after the image so the gradient covers its left edge; passes null
                        // when trendData is missing, with Color.Black as the fallback.
                        TileGradient(parseColor(widgetData.trendData?.backgroundColor, Color.Black))

                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp)
                        ) {
                            Spacer(modifier = Modifier.height(12.dp))

                            // The trend title is capped at two lines and shows an empty string
                            // when trendData or title is missing.
                            Text(
                                text = widgetData.trendData?.title ?: "",
                                modifier = Modifier.padding(end = 40.dp),
                                maxLines = 2,
                                style = TextStyle(
                                    color = ComposeColors.textPrimary,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight(700),
                                    fontFamily = BuzzTheme.fontFamily,
                                    letterSpacing = 0.18.sp
                                )
                            )

                            Spacer(modifier = Modifier.height(2.dp))

                            Text(
                                text = widgetData.trendData?.subtitle ?: "",
                                modifier = Modifier.padding(end = 40.dp),
                                maxLines = 1,
                                style = TextStyle(
                                    color = ComposeColors.textSecondary,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(400),
                                    fontFamily = BuzzTheme.fontFamily
                                )
                            )

                            // weight(1f) gives this box the height left over after the spacers and
                            // two texts, so the bottom-aligned row sits 8dp above the card's
                            // bottom edge.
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
                                    ResourceImage(resId = com.dorririx.buzz_ui.R.drawable.ic_people_group)

                                    Spacer(modifier = Modifier.width(4.dp))

                                    // weight(1f) lets the participants text take the free width
                                    // and pushes the CTA pill to the row's end.
                                    Text(
                                        text = widgetData.trendData?.participantsText ?: "",
                                        modifier = Modifier.weight(1f),
                                        style = TextStyle(
                                            color = ComposeColors.textPrimary,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight(600),
                                            fontFamily = BuzzTheme.fontFamily
                                        )
                                    )

                                    val ctaText = widgetData.trendData?.ctaText
                                    // The pill is left out for both null and empty CTA text.
                                    if (!ctaText.isNullOrEmpty()) {
                                        Box(
                                            modifier = Modifier
                                                .clip(RoundedCornerShape(64.dp))
                                                .tapClickModifier {
                                                    // Unlike the card tap, a CTA tap logs a tile click
                                                    // without checking for a deeplink.
                                                    buzzAnalyticsLogger?.logTileClick(
                                                        this@TrackEngagementEvent,
                                                        index,
                                                        widgetData
                                                    )
                                                }
                                        ) {
                                            // background comes before padding, so the
                                            // half-transparent black fills the whole padded pill
                                            // area.
                                            Text(
                                                text = ctaText,
                                                modifier = Modifier
                                                    .background(Color.Black.copy(alpha = 0.5f))
                                                    .padding(
                                                        start = 12.dp,
                                                        top = 8.dp,
                                                        end = 12.dp,
                                                        bottom = 11.dp
                                                    )
                                                    .align(Alignment.Center),
                                                style = TextStyle(
                                                    color = Color.White,
                                                    fontSize = 10.sp,
                                                    fontWeight = FontWeight(600),
                                                    fontFamily = BuzzTheme.fontFamily,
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

// Fades the tile colour out towards the right so the image shows through
@Composable
fun BoxScope.TileGradient(color: Color) {
    // matchParentSize sizes the overlay to the card without changing the card's own measurement.
    // Stops: solid colour up to 52% of the width, 80% alpha at 63%, fully transparent at the right
    // edge, so the solid part ends just past where the half-width image begins.
    Box(
        modifier = Modifier
            .matchParentSize()
            .gradientBackground(
                Pair(0.52f, color),
                Pair(0.63f, color.copy(alpha = 0.8f)),
                Pair(1.0f, color.copy(alpha = 0.0f))
            )
    )
}

/**
 * Builds WidgetData with only an id, a title and a producer, at the same 140dp height as the card.
 */
@Preview
@Composable
fun TrendCardPreview() {
    buzzPreviewWrapper {
        TrendCardWidget(
            index = 2,
            widgetData = WidgetData(
                id = "356",
                title = "Sample title",
                producer = "trend_card_small_tile"
            ),
            modifier = Modifier.height(140.dp).fillMaxWidth()
        )
    }
}

@Composable
fun TrendNetworkImage(imageUrl: String, modifier: Modifier) {
    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current
    // Uses the same Koin lookup as the widget; a null scope leaves no handler, no tracker and no
    // request log.
    val scope = LocalKoinScope.current.scope
    val imagePerfEventHandler = remember {
        scope?.get<ImagePerfEventHandler>()
    }
    // The tracker is remembered along with the handler and logger it is built from.
    val imageRequestLogger = remember(imagePerfEventHandler, buzzAnalyticsLogger) {
        // The tracker is null whenever the handler is missing, so NetworkImage then gets a null
        // imageRequestLogger.
        imagePerfEventHandler?.let { handler ->
            AnalyticsManager.imageLoadTracker(handler, buzzAnalyticsLogger)
        }
    }
    // Runs in an effect keyed on the URL, so a request is logged once per image URL, not on
    // every recomposition.
    LaunchedEffect(imageUrl) {
        imageRequestLogger?.logRequest(imageUrl)
    }
    // ContentScale.Crop fills the half-width area given by the caller and trims the image where it
    // overflows.
    NetworkImage(
        src = imageUrl,
        modifier = modifier,
        contentScale = ContentScale.Crop,
        imageRequestLogger = imageRequestLogger
    )
}
