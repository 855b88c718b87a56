package com.shop.cart.ui

import com.shop.common.api.actions.Actions
import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.triggerEngagementLog

class CloseHostContainerAction(
    private val actions: Actions,
    private val engagementScope: EngagementEventScope,
) : () -> Unit {
    /**
     * Closes the host container, then logs the engagement event.
     */
    override fun invoke() {
        actions.closeHostContainer2(true)
        engagementScope.triggerEngagementLog()
    }
}
