/*
 * Observes the feed view model's refresh stream from inside a Composable. It sends a
 * manual-refresh action to analytics when a refresh starts and calls onRefreshed when one
 * finishes.
 */
package com.dorririx.buzz_ui_impl.event

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import buzz.feed.BuzzFeedViewModel
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import kotlinx.coroutines.flow.collectLatest

@Composable
fun RefreshObserver(
    feedType: () -> String,
    onRefreshed: () -> Unit,
) {
    val scope = LocalKoinScopeCL.current.parentScope
    // Without a parent Koin scope nothing is collected, so onRefreshed is never called.
    if (scope != null) {
        val buzzViewModel = remember {
            scope.get<BuzzFeedViewModel>()
        }
        val buzzAnalyticsLogger = remember {
            scope.get<BuzzUiAnalytics>()
        }
        // Keyed on Unit, collection starts once when the composable enters and is cancelled when
        // it leaves; feedType is a lambda, so its current value is read at each emission.
        LaunchedEffect(Unit) {
            // true: a manual refresh was triggered, false: the refresh has completed
            buzzViewModel.observeRefreshing().collectLatest { manualRefresh ->
                if (manualRefresh) {
                    buzzAnalyticsLogger.trackAction(feedType(), "manual_refresh")
                } else {
                    onRefreshed()
                }
            }
        }
    }
}
