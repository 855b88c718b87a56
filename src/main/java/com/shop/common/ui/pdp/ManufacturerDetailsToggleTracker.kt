/*
 * Logs an engagement event whenever the section is toggled, tagged with its new state.
 */
package com.shop.common.ui.pdp

import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.triggerEngagementLog

class ManufacturerDetailsToggleTracker(
    private val engagementScope: EngagementEventScope
) : (Boolean) -> Unit {

    override fun invoke(isExpanded: Boolean) {
        // Added before triggering so the event carries it; true gives "open", false gives
        // "closed".
        engagementScope.addParam("final_state", if (isExpanded) "open" else "closed")
        engagementScope.triggerEngagementLog()
    }
}
