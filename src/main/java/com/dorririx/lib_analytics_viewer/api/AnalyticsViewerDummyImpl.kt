/*
 * Implements the viewer contract with an empty composable that renders nothing.
 */
package com.dorririx.lib_analytics_viewer.api

import androidx.compose.runtime.Composable

class AnalyticsViewerDummyImpl : AnalyticsViewerApi {
    @Composable
    override fun AnalyticsViewerUi(onBackPress: () -> Unit) {
        // do nothing
    }
}
