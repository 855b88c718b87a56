/*
 * Renders a feed widget as an optional title above a horizontal, paged row of cards.
 * HorizontalListWidget reads composition locals for the renderer, click handler and Koin scope,
 * and starts performance tracking once per widget id. It shares remembered lifecycle state holders
 * with a LifeCycleListener, and the debug wrapper reads the same holders. HorizontalList gets the
 * feed repository from that Koin scope, builds a pager for the widget and draws each loaded item
 * through the ComponentRenderer at a fixed card size.
 */
package com.dorririx.buzz_ui.ui.widget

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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.paging.cachedIn
import androidx.paging.compose.collectAsLazyPagingItems

import com.dorririx.buzz_ui.analytics.LocalBuzzAnalyticsLogger
import com.dorririx.buzz_ui.ui.common.DebugFeedLifeCycleComposable
import com.dorririx.buzz_ui.ui.common.LifeCycleListener
import com.dorririx.buzz_ui.ui.common.LocalBuzzCompositionLocal
import com.dorririx.buzz_ui.ui.common.LocalItemClickHandler
import com.dorririx.buzz_ui.ui.common.noRippleClickable
import com.dorririx.buzz_ui.ui.common.widgetPerfMarker
import com.dorririx.buzz_ui.ui.renderer.ComponentRenderer
import com.dorririx.buzz_ui.ui.stateExtensions.LifeCycleProviderComposable
import com.dorririx.buzz_ui.ui.view.paginationState
import com.dorririx.buzz_ui.util.BuzzTheme
import com.dorririx.composableRepository.di.LocalKoinScopeComposableOrNull
import com.dorririx.lib_buzz_api.BuzzFeedRepository

import em.WidgetPerfEventHandler

import hm.LifeCycleData

import jm.WidgetData
import jm.WidgetLifecycleState

import km.BuzzUiEvent
import km.UiEventType

/**
 * A getter, so each access builds a new chain: a 132 by 184 dp card with a faint 16 dp rounded
 * border. The clip comes before the background, so the tinted fill follows the rounded corners.
 */
private val itemModifier: Modifier
    get() = Modifier
        .width(132.dp)
        .height(184.dp)
        .border(1.dp, Color.Black.copy(alpha = 0.1f), RoundedCornerShape(16.dp))
        .clip(RoundedCornerShape(16.dp))
        .background(Color.Black.copy(alpha = 0.08f))

@Composable
fun HorizontalListWidget(
    index: Int,
    widgetData: WidgetData,
    modifier: Modifier,
    ) {

    val viewRenderer = LocalBuzzCompositionLocal.current
    val eventCallback = LocalItemClickHandler.current
    // The scope can be null when no Koin scope is provided. The performance handler then stays
    // null, and HorizontalList returns early and shows no cards.
    val koinScope = LocalKoinScopeComposableOrNull.current.scope

    // Get optional analytics logger
    val analyticsLogger = LocalBuzzAnalyticsLogger.current

    // Performance monitoring handler from the Koin scope, if one is available
    val perfEventHandler = remember {
        // remember has no keys here, so the handler is looked up once for this composition and
        // kept even if the scope changes later.
        koinScope?.get<WidgetPerfEventHandler>()
    }
    // Keyed on the widget id, so this runs once per widget, not on every recomposition.
    remember(widgetData.id) { perfEventHandler?.start(widgetData.id) }

    // Remembered holder for the LifeCycleData.
    val lifeCycleData = remember {
        // The derived state never changes. Its value is the MutableState that the listener writes
        // and the debug wrapper reads through value.value.
        derivedStateOf { mutableStateOf<LifeCycleData?>(null) }
    }

    // Remembered holder for the widget specific lifecycle.
    val widgetLifecycleState = remember {
        derivedStateOf { mutableStateOf<WidgetLifecycleState>(WidgetLifecycleState.None) }
    }

    // Provide the remembered state holders to the LifeCycleListener,
    // which is itself created once.
    val lifeCycleListener = remember {
        // The listener must receive these same remembered holders, or its writes would never reach
        // the state the debug wrapper reads.
        LifeCycleListener(widgetLifecycleState, lifeCycleData)
    }

    LifeCycleProviderComposable(
        widgetData,
        lifeCycleListener
    )

    DebugFeedLifeCycleComposable(
        lifeCycle = lifeCycleData.value.value
    ) {
        Column(
            modifier
        ) {
            // The title row is shown only when a title exists. Its padding is only on the start
            // and top; the list's own top padding makes the gap below it.
            widgetData.title?.let {
                Title(
                    it,
                    Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(start = 16.dp, top = 16.dp)
                )
            }
            // wrapContentWidth after fillMaxWidth centres the row when its items are narrower than
            // the parent. A click anywhere on the list sends one card-click event that carries the
            // whole widget data.
            HorizontalList(
                widgetData,
                viewRenderer,
                Modifier
                    .padding(top = 12.dp, bottom = 16.dp)
                    .fillMaxWidth()
                    .wrapContentWidth()
                    .widgetPerfMarker(perfEventHandler, analyticsLogger)
                    .noRippleClickable { eventCallback(
                        BuzzUiEvent(
                            UiEventType.WidgetClickEvent.CardClickEvent(
                                widgetData
                            )
                        )
                    ) }
            )
        }
    }

}

@Composable
private fun HorizontalList(
    widgetData: WidgetData,
    viewRenderer: ComponentRenderer?,
    modifier: Modifier
) {
    // Without a Koin scope this composable emits nothing.
    val koinScope = LocalKoinScopeComposableOrNull.current.scope ?: return
    val feedRepository = remember { koinScope.get<BuzzFeedRepository>() }
    val scope = rememberCoroutineScope()
    // The pager is built once per composition instance, since remember has no key. cachedIn keeps
    // loaded pages until this composable leaves and its scope is cancelled.
    val pagingFlow = remember {
        feedRepository.buildPager(
            widgetData = widgetData
        ).flow.cachedIn(scope)
    }
    val lazyPagingItems = pagingFlow.collectAsLazyPagingItems()
    LazyRow(
        state = rememberLazyListState(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        items(lazyPagingItems.itemCount) { index ->
            val data = lazyPagingItems[index] ?: return@items
            viewRenderer?.UiElement(data, itemModifier, null, null)
        }
        paginationState(lazyPagingItems)
    }
}

@Composable
private fun Title(title: String?, modifier: Modifier) {
    // Null titles render nothing. The fixed opaque black colour replaces the theme style's colour.
    title?.let {
        Row(
            modifier = modifier
        ) {
            Text(
                text = it,
                modifier = Modifier,
                style = BuzzTheme.typography.SessionTitle.copy(
                    color = Color(0xFF000000))
            )
        }
    }
}
