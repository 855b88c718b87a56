/*
 * Draws one entry of a lazy list. The entity at the given index is rendered through
 * showAnalyticsData, using the search query and JSON text state that all entries share. A 12 dp
 * vertical gap follows each entry.
 */
package com.dorririx.lib_analytics_viewer_impl.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorririx.analytics_api.data.events.AnalyticsEntity

private class AnalyticsItemContent(
    private val items: List<AnalyticsEntity>,
    private val searchQuery: MutableState<String>,
    private val jsonString: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // items[index] throws IndexOutOfBoundsException for an index outside 0 until items.size,
        // so callers must pass indices from this same list.
        scope.showAnalyticsData(
            item = items[index],
            searchQuery = searchQuery,
            jsonString = jsonString
        )
        Spacer(modifier = Modifier.height(12.dp))
    }
}
