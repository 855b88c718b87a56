/*
 * Returns a suspend block that acts only while the shared view model flags an impression as
 * pending: it reports the impression with the source page name, marks the scope tracked and clears
 * the flag, so later runs do nothing.
 */
package com.shop.video.feed.impl.ui

import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.ImpressionEventScope
import com.shop.common.ui.feed.events.markTracked
import kotlinx.coroutines.CoroutineScope

@Suppress("FunctionName")
internal fun FullScreenVideoImpressionSync(
    sharedViewModel: SharedViewModel,
    impressionScope: ImpressionEventScope,
): suspend CoroutineScope.() -> Unit = {
    if (sharedViewModel.impressionPending.value) {
        trackImpression(impressionScope, "source_page", sharedViewModel.pageName)
        impressionScope.markTracked()
        sharedViewModel.impressionPending.value = false
    }
}
