/*
 * Renders a feed header above a lazy list, choosing by the runtime type of the header data and
 * passing FeedHeader the list's running scroll offset from rememberCurrentOffset. HeaderWidgetData
 * is converted with toRenderConfig and drawn only when isHeaderVisible is true. A RenderConfig is
 * drawn whatever that flag says. Any other WidgetData2 draws nothing.
 */
package com.dorririx.buzz_ui.ui.widget.headers

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorririx.buzz_ui.ui.stateExtensions.bindListState
import com.dorririx.buzz_ui.util.rememberCurrentOffset
import hm.PageType
import jm.HeaderWidgetData
import jm.RenderConfig
import jm.WidgetData2
import jm.toRenderConfig

@Composable
fun HeaderColumn(
    listState: LazyListState,
    headerData: WidgetData2,
    isHeaderVisible: Boolean,
    pageType: PageType,
    onLogoClick: (() -> Unit)? = null,
    onPrimaryCtaLongClick: (() -> Unit)? = null
) {
    listState.bindListState(headerData)
    // Reading currentOffset.value during composition makes each offset change recompose this
    // function, so FeedHeader gets a new columnOffset on every scroll step.
    val currentOffset = rememberCurrentOffset(listState)
    when (headerData) {
        is HeaderWidgetData -> {
            if (isHeaderVisible) {
                FeedHeader(
                    modifier = Modifier,
                    0,
                    widgetData = toRenderConfig(headerData),
                    pageType = pageType,
                    columnOffset = currentOffset.value.toFloat(),
                    onLogoClick = onLogoClick, onPrimaryCtaLongClick = onPrimaryCtaLongClick
                )
            }
        }

        is RenderConfig -> {
            FeedHeader(
                modifier = Modifier,
                0,
                widgetData = headerData,
                pageType = pageType,
                columnOffset = currentOffset.value.toFloat(),
                onLogoClick = onLogoClick, onPrimaryCtaLongClick = onPrimaryCtaLongClick
            )
        }

        else -> {
        }
    }
}
