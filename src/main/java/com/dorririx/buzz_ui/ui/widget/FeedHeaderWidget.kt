/*
 * Draws a feed header: when media exists, a 240dp box holding a 204dp media carousel that fades
 * into the widget's background colour, with an optional title and subtitle pinned bottom-left and
 * the whole box clickable. FeedHeaderWidget keeps per-widget state in remembered holders and gives
 * them to a lifecycle listener object, which is registered through LifeCycleProviderComposable.
 * The resulting lifecycle and view id are passed down to FeedHeaderMediaWidget for drawing.
 * Visibility callbacks flip a flag that an effect watches to log a "view" analytics event named
 * "trend_header". A perf handler from the Koin scope is told of the render once per widget id and
 * also drives the render-tracking modifier.
 */
package com.dorririx.buzz_ui.ui.widget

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.dorririx.buzz_ui.analytics.BuzzAnalyticsLogger
import com.dorririx.buzz_ui.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui.ui.common.DebugFeedWidgetLifeCycleComposable
import com.dorririx.buzz_ui.ui.common.LifeCycleListener
import com.dorririx.buzz_ui.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui.ui.common.clickableNoRipple
import com.dorririx.buzz_ui.ui.common.trackWidgetRender
import com.dorririx.buzz_ui.ui.stateExtensions.LifeCycleProviderComposable
import com.dorririx.buzz_ui.ui.view.rememberCarouselMediaView
import com.dorririx.buzz_ui.util.BuzzTheme
import com.dorririx.common.extentions.safeGet
import com.dorririx.composableRepository.di.LocalKoinScope
import com.dorririx.composableRepository.modifiers.gradientBackground
import com.dorririx.composableRepository.parseColor

import dg.CarouselMediaConfig

import em.WidgetPerfEventHandler

import hm.WidgetLifecycleData

import im.VideoMedia

import jm.VisibilityState
import jm.WidgetData
import jm.WidgetLifecycle

import km.ItemClickHandler
import km.WidgetEvent

import java.util.UUID

/**
 * Outer entry point: owns lifecycle, view-id and analytics state for one header widget and
 * delegates all drawing to FeedHeaderMediaWidget inside the debug lifecycle wrapper.
 */
@Composable
fun FeedHeaderWidget(
    index: Int,
    widgetData: WidgetData,
    modifier: Modifier,
) {
    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current

    // Handed to the listener constructor and read below to feed the debug wrapper, so both work on
    // the same holder.
    val lifecycleData = remember { derivedStateOf { mutableStateOf<WidgetLifecycleData?>(null) } }
    val scope = LocalKoinScope.current.scope
    // Resolved once per composition; if the Koin scope is null the handler stays null and every
    // perf call on it is skipped through the safe calls.
    val widgetPerfEventHandler = remember { scope?.get<WidgetPerfEventHandler>() }
    // Keyed on the widget id, so this runs once per widget, not on every recomposition.
    LaunchedEffect(widgetData.widgetId) {
        widgetPerfEventHandler?.onWidgetRendered(widgetData.widgetId)
    }

    val widgetLifecycle = remember { derivedStateOf { mutableStateOf<WidgetLifecycle>(WidgetLifecycle.Default) } }
    // Set by visibility callbacks and cleared on dispose; the effect below keys on its value.
    val triggerContentViewedEvent = remember { mutableStateOf(false) }
    // Stays null until the first onActive, so the carousel may get a null view id before the
    // widget first goes active.
    val widgetViewId = remember { mutableStateOf<String?>(null) }
    // Tracks whether the widget is currently active, so a repeated onActive keeps the same view
    // id: active gives id A, a second active keeps A, and inactive then active gives a new id B.
    val isLive = remember { mutableStateOf(false) }

    val lifeCycleListener = remember {
        object : LifeCycleListener(widgetLifecycle, lifecycleData) {
            override fun onActive(isForce: Boolean) {
                super.onActive(isForce)
                // A new view id is generated each time the widget becomes active again
                if (!isLive.value) {
                    widgetViewId.value = UUID.randomUUID().toString()
                }
                isLive.value = true
            }

            override fun onInactive(isForced: Boolean) {
                super.onInactive(isForced)
                isLive.value = false
            }

            override fun onDispose() {
                super.onDispose()
                // Resetting the flag here means a later Visible is seen as a change again and can
                // restart the logging effect.
                triggerContentViewedEvent.value = false
            }

            /**
             * Only Visible and Invisible change the flag; any other state leaves it as it was.
             */
            override fun onVisibilityChanged(visibility: VisibilityState) {
                when (visibility) {
                    VisibilityState.Visible -> {
                        triggerContentViewedEvent.value = true
                    }
                    VisibilityState.Invisible -> {
                        triggerContentViewedEvent.value = false
                    }
                    else -> Unit
                }
            }
        }
    }

    // Keyed on the flag's value, so it restarts only when the value changes and logs only on a
    // false-to-true change; two Visible calls in a row produce a single event.
    LaunchedEffect(triggerContentViewedEvent.value) {
        if (triggerContentViewedEvent.value) {
            buzzAnalyticsLogger?.logWidgetEvent("trend_header", "view", index, widgetData)
        }
    }

    // Registers the listener for this widget's data.
    LifeCycleProviderComposable(widgetData, lifeCycleListener)

    // Reading the nested values here subscribes this composition to lifecycle changes, so the
    // media widget recomposes with the current lifecycle and view id.
    DebugFeedWidgetLifeCycleComposable(lifecycleData.value.value) {
        FeedHeaderMediaWidget(modifier, index, widgetData, widgetViewId.value, widgetLifecycle.value.value, widgetPerfEventHandler, buzzAnalyticsLogger)
    }
}

/**
 * Draws the clickable header box; a click sends a Click event carrying the widget id to the
 * listener from LocalEventListenerCL.
 */
@Composable
private fun FeedHeaderMediaWidget(modifier: Modifier, index: Int, widgetData: WidgetData, widgetViewId: String?, widgetLifecycle: WidgetLifecycle, widgetPerfEventHandler: WidgetPerfEventHandler?, buzzAnalyticsLogger: BuzzAnalyticsLogger?){
    val eventListener = LocalEventListenerCL.current
    val mediaList = widgetData.mediaList
    // Null and empty media lists are treated the same, giving a wrap-content box with no carousel
    // or gradient.
    val isNoMedia = mediaList == null || mediaList.isEmpty()
    val fillWidthModifier = modifier.fillMaxWidth()

    // With media, the box is 240dp tall while the media and gradient take 204dp of it.
    Box(modifier = (if (isNoMedia) {
            fillWidthModifier.wrapContentHeight()
        } else {
            fillWidthModifier.height(240.dp)
        })
        .trackWidgetRender(widgetPerfEventHandler, buzzAnalyticsLogger)
        .clickableNoRipple(
            onLongClick = {},
            onClick = {
                eventListener.invoke(
                    WidgetEvent(
                        ItemClickHandler.Click(
                            widgetData.widgetId
                        )
                    )
                )
            },
        )
    ) {
        if (!isNoMedia) {
            widgetData.mediaList?.let { list ->
                val videoMedia = widgetData.mediaList?.safeGet(0) as? VideoMedia
                val mediaModifier = Modifier
                    .fillMaxWidth()
                    .height(204.dp)
                // For example, a first item with isLive false gives "recorded"; a non-video first
                // item gives null.
                val type = when (videoMedia?.isLive) {
                    true -> "live"
                    false -> "recorded"
                    else -> null
                }

                // The view id is handed over as a lambda, remembered on widgetViewId so a new
                // lambda is built only when the id changes.
                rememberCarouselMediaView(
                    mediaModifier,
                    list,
                    widgetLifecycle,
                    CarouselMediaConfig(
                        index,
                        widgetData.widgetId,
                        widgetData.widgetType,
                        "trend_header",
                        videoMedia?.videoId,
                        type,
                        videoMedia?.sourceId,
                        remember(widgetViewId) { { widgetViewId } },
                        widgetData.isAutoPlay
                    )
                ).invoke()
            }

            // Fades the media into the widget's background colour
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(204.dp)
                .gradientBackground(
                    0.6f to Color.Transparent,
                    0.9f to parseColor(widgetData.bgColor).copy(alpha = 0.8f),
                    1.0f to parseColor(widgetData.bgColor)
                )
                .zIndex(0.8f)
            )
        }

        // Title and subtitle are each optional inside the header, while the 4dp spacer is always
        // drawn whenever a header exists.
        val header = widgetData.header
        if (header != null) {
            // A z-index of 1 draws the text above the gradient overlay, which sits at 0.8.
            Column(modifier = Modifier
                .padding(PaddingValues(start = 12.dp, top = 24.dp, end = 12.dp, bottom = 12.dp))
                .align(Alignment.BottomStart)
                .zIndex(1f),
                verticalArrangement = Arrangement.Center
            ) {
                widgetData.header?.title?.let { title->
                    Text(
                        text = title,
                        style = BuzzTheme.typography.h6.copy(
                            color = Color.Black,
                            fontSize = 24.sp
                        )
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))

                // Cut to a single line with an ellipsis, whereas the title has no line limit.
                widgetData.header?.subtitle?.let { subtitle->
                    Text(
                        text = subtitle,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = BuzzTheme.typography.body2.copy(
                            color = Color.Black,
                            fontSize = 12.sp,
                            fontWeight = FontWeight(500)
                        )
                    )
                }
            }
        }
    }
}
