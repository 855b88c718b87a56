/*
 * Collects buzz level events from the fragment's view model and logs each one with the impression
 * scope and the deeplink source.
 */
package com.dorririx.buzz_ui.fragment

import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope

class BuzzLevelEventsCollector(
    private val fragment: BuzzFragment,
    private val scope: ImpressionEventScope
) {
    suspend fun run() {
        val viewModel = BuzzFragment.getBuzzViewModelOf(fragment)
        viewModel.buzzLevelEvents().collect { event ->
            if (event == null) return@collect
            val analyticsLogger = BuzzFragment.getAnalyticsLoggerOf(fragment)
            // The source is null when the args or their deeplink params are absent.
            val source = BuzzFragment.getArgsOf(fragment)?.deeplinkParams?.source
            analyticsLogger.logBuzzLevelEvent(scope, event, source)
        }
    }
}
