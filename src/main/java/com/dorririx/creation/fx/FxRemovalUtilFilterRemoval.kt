/*
 * Suspends the caller for the delay, then applies the default filter, with no cancellable job.
 */
package com.dorririx.creation.fx

import com.dorririx.creation.fx.local.FilterFxDefaults
import kotlinx.coroutines.delay

suspend fun FxRemovalUtil.scheduleFilterRemovalAfterMs(timeMS:Long) {
    delay(timeMS)
    actionListener.applyFxDescription(FilterFxDefaults.defaultFilter)
}
