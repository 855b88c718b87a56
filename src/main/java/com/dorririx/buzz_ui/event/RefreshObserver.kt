/*
 * Turns refresh emissions from BuzzUiViewModel into effects. A true value logs a manual feed
 * refresh, and a false value runs onRefreshed. Without a Koin scope it does nothing.
 */
package com.dorririx.buzz_ui.event

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import com.dorririx.buzz_ui.analytics.BuzzAnalyticsLogger
import com.dorririx.composableRepository.di.LocalKoinScope
import kotlinx.coroutines.flow.collectLatest
import viewmodel.BuzzUiViewModel

@Composable
fun RefreshObserver(
    feedType: () -> String,
    onRefreshed: () -> Unit,
) {
    val scope = LocalKoinScope.current.scope
    if (scope != null) {
        // remember resolves the view model and the logger once rather than on every recomposition.
        val buzzViewModel = remember { scope.get<BuzzUiViewModel>() }
        val buzzAnalyticsLogger = remember { scope.get<BuzzAnalyticsLogger>() }
        // Because the effect is keyed on Unit, it starts once and keeps the lambdas from the first
        // composition.
        LaunchedEffect(Unit) {
            buzzViewModel.isRefreshed.collectLatest { isRefreshEvent ->
                if (isRefreshEvent) {
                    buzzAnalyticsLogger.logFeedRefresh(feedType(), "manual_refresh")
                } else {
                    onRefreshed.invoke()
                }
            }
        }
    }
}
