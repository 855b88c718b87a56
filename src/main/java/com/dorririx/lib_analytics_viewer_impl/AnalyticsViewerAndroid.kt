/*
 * Renders the Android analytics viewer by keeping a query string in remembered Compose state and
 * giving the view the DAO's matching event flow.
 */
package com.dorririx.lib_analytics_viewer_impl

import analytics.core.EventDao
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.dorririx.analytics_api.data.events.AnalyticsEntity
import com.dorririx.lib_analytics_viewer.api.AnalyticsViewerApi
import com.dorririx.lib_analytics_viewer_impl.ui.AnalyticsViewerView
import kotlinx.coroutines.flow.Flow

class AnalyticsViewerAndroid(private val analyticsManager: EventDao) : AnalyticsViewerApi {
    @Composable
    override fun AnalyticsViewerUi(onBackPress: () -> Unit) {
        val queryString = remember { mutableStateOf("") }
        // Reading queryString.value here means a changed query recomposes and requests a new Flow
        // from searchEvents.
        AnalyticsViewerView(onBackPress,searchEvents(queryString.value),queryString)
    }

    fun searchEvents(query: String): Flow<List<AnalyticsEntity>> = analyticsManager.queryEvents(query)

}
