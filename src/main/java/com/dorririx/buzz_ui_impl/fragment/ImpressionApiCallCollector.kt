/*
 * Collects the feed view model's API-call analytics stream and tracks a feed impression for each
 * non-null API type, tagged with the deeplink source when the fragment arguments carry one.
 */
package com.dorririx.buzz_ui_impl.fragment

import com.dorririx.lib_analytics.ImpressionEventScope
import kotlinx.coroutines.flow.collectLatest

internal class ImpressionApiCallCollector(
    private val fragment: BuzzFragment,
    private val scope: ImpressionEventScope
) {
    suspend fun run() {
        BuzzFragment.getFeedViewModelOf(fragment).observeApiCallAnalytics()
            .collectLatest { apiTpe ->
                apiTpe ?: return@collectLatest
                val utmSource = BuzzFragment.getFragmentArgsOf(fragment)?.deeplinkParams?.source
                BuzzFragment.getBuzzAnalyticsOf(fragment)
                    .trackFeedImpression(scope, apiTpe, utmSource)
            }
    }
}
