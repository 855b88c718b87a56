/*
 * Declares the contract for a composable analytics viewer screen with back handling.
 */
package com.dorririx.lib_analytics_viewer.api

import androidx.compose.runtime.Composable

interface AnalyticsViewerApi {
    @Composable
    fun AnalyticsViewerUi(onBackPress: () -> Unit)
}
