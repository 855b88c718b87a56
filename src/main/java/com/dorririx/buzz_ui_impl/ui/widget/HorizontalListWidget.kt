/*
 * Draws a feed widget made of an optional title above a horizontally scrolling row of paged items.
 * HorizontalListWidget reads the renderer, event listener, Koin scope and analytics logger from
 * composition locals. It reports a load start, hands shared lifecycle state to a controller, and
 * wraps the content in a debug lifecycle composable. HorizontalList builds a pager flow from the
 * widget data, caches it in the composition's coroutine scope, and passes each loaded item to the
 * ViewRenderer with a fixed card modifier.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import app.render.ViewRenderer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.paging.cachedIn
import androidx.paging.compose.collectAsLazyPagingItems
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.ui.common.DebugFeedWidgetLifeCycleComposable
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.LocalViewRenderCL
import com.dorririx.buzz_ui_impl.ui.common.WidgetLifecycleController
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.buzz_ui_impl.ui.common.trackWidgetPerfEvent
import com.dorririx.buzz_ui_impl.ui.stateExtensions.LifeCycleProviderComposable
import com.dorririx.buzz_ui_impl.ui.view.paginationStateHandlerView
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import com.dorririx.lib_buzz_api.FeedPagerFactory
import app.analytics3.WidgetListener
import app.buzz.widget.HorizontalListWidgetData
import event.EventData
import app.playback.FocusState
import app.feed.model.FeedWidgetLifecycleData

@Composable
private fun HorizontalList(
    widgetData: HorizontalListWidgetData,
    viewRenderer: ViewRenderer?,
    modifier: Modifier
) {
    /*Render the list using the viewRenderer*/
    val scope = LocalKoinScopeCL.current.parentScope ?: return
    // If there is no parent Koin scope, the line above returns early and no list is drawn.
    // Otherwise the factory is looked up once and kept across recompositions.
    val repoFactory = remember { scope.get<FeedPagerFactory>() }
    val coroutineScope = rememberCoroutineScope()
    // The remember has no keys, so the pager is built from the first widgetData only. cachedIn
    // keeps loaded pages alive in the composition scope, so recomposition does not restart paging,
    // and the cache is dropped when the composable leaves composition.
    val flow = remember {
        repoFactory.horizontalWidgetPager(initialWidgetData = widgetData).flow.cachedIn(coroutineScope)
    }
    val pagerList = flow.collectAsLazyPagingItems()
    val listState = rememberLazyListState()
    LazyRow(
        modifier = modifier,
        state = listState,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp) ,
        reverseLayout = false,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            items(pagerList.itemCount) { idx ->
                val data = pagerList[idx] ?: return@items
                // Slots whose item has not loaded yet are null and are skipped above. Loaded items
                // are drawn by the renderer, and nothing is drawn when viewRenderer is null.
                viewRenderer?.renderView(data,getItemModifier(), null, null)
            }
            paginationStateHandlerView(pagination = pagerList)
        }
    )
}

@Composable
fun HorizontalListWidget(index: Int, widgetData: HorizontalListWidgetData, modifier: Modifier) {
    val viewRenderer = LocalViewRenderCL.current
    val eventListener = LocalEventListenerCL.current
    val scope = LocalKoinScopeCL.current.parentScope
    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current
    // When the parent scope is null this stays null, so the load-start call and the perf tracking
    // get no handler.
    val widgetPerfEventHandler = remember {
        scope?.get<WidgetListener>()
    }

    // Keyed on the session id, so it fires once on first load rather than on every recomposition.
    LaunchedEffect(widgetData.sessionId) {
        widgetPerfEventHandler?.onWidgetLoadStart(widgetData.sessionId)
    }

    // remember keeps a single MutableState holder across recompositions. The controller and the
    // debug wrapper below read the state through lifecycleData.value.value.
    val lifecycleData = remember { derivedStateOf { mutableStateOf<FeedWidgetLifecycleData?>(null) } }
    val widgetLifecycle = remember { derivedStateOf { mutableStateOf<FocusState>(FocusState.Unknown) } }

    // The controller is created once and receives the same two holders, so it works on the state
    // this widget reads.
    val widgetLifecycleController = remember {
        WidgetLifecycleController(widgetLifecycle, lifecycleData)
    }

    LifeCycleProviderComposable(widgetData, widgetLifecycleController)
    // Reading the inner value during composition subscribes this widget to it, so a new lifecycle
    // value triggers recomposition.
    DebugFeedWidgetLifeCycleComposable(lifecycleData.value.value) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val dynamicTitle = widgetData.title
            // The title row is left out entirely when the widget has no title.
            dynamicTitle?.let {
                Title(
                    title = it,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(start = 16.dp,top = 16.dp)

                )
            }

        // Padding comes first in the chain, so the click target and perf tracking cover only the
        // area inside the 12 dp top and 16 dp bottom padding.
        HorizontalList(
            widgetData = widgetData,
                viewRenderer = viewRenderer,
                modifier = Modifier
                    .padding(top = 12.dp, bottom = 16.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .trackWidgetPerfEvent(widgetPerfEventHandler, buzzAnalyticsLogger)
                    .rippleFreeClickable {
                        // The click event carries the whole widget's data, not the item that was
                        // tapped.
                        eventListener.invoke(EventData(ViewEvent.WidgetClick(widgetData)))
                    }
            )
        }
    }
}

/**
 * Draws the title as black h1 text in a start-aligned row, and draws nothing for a null title.
 */
@Composable
private fun Title(title: String?, modifier: Modifier) {
    if (title == null) {
        return
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            modifier = Modifier,
            text = title,
            style = BuzzTypography.typography.h1
                .copy(color = Color(0xFF000000))
        )
    }
}

/**
 * Each card is a fixed 132 by 184 dp. The same 16 dp rounded shape is used for the border and the
 * clip, so the faint grey background is cut to the rounded corners.
 */
private fun getItemModifier(): Modifier {
    return 16.dp.run {
        Modifier
            .width(132.dp)
            .height(184.dp)
            .border(1.dp, Color.Black.copy(alpha = 0.1f),RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(             color = Color.Black.copy(alpha = 0.08f))
    }
}
