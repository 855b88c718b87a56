/*
 * ScopedViewModel that holds an EventDao and a SharedViewModel, plus a last-event timestamp that
 * starts at -1.
 */
package com.shop.common.api.shared

import analytics.core.EventDao
import scope.ScopedViewModel

class SharedAnalyticsTracker(
    private val analyticsManager: EventDao,
    private val sharedViewModel: SharedViewModel
) : ScopedViewModel() {

    private var lastEventTime: Long = -1L

}
