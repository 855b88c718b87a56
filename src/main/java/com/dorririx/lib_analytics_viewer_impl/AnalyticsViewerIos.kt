/*
 * Implements the viewer contract for iOS with a composable that emits no UI.
 */
package com.dorririx.lib_analytics_viewer_impl

import androidx.compose.runtime.Composable
import com.dorririx.lib_analytics_viewer.api.AnalyticsViewerApi

class AnalyticsViewerIos: AnalyticsViewerApi {
    @Composable
    override fun AnalyticsViewerUi(onBackPress: () -> Unit) {
    }
}
