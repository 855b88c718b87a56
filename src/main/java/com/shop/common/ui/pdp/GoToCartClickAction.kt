/*
 * Handles a go-to-cart click by setting the referral code, running the callback, and logging
 * engagement.
 */
package com.shop.common.ui.pdp

import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.triggerEngagementLog

class GoToCartClickAction(
    private val sharedViewModel: SharedViewModel,
    private val onGoToCartClick: () -> Unit,
    private val engagementScope: EngagementEventScope
) : () -> Unit {

    override fun invoke() {
        // Must precede the callback so it can read it; a null model or brand yields an empty
        // string.
        sharedViewModel.referralCode = sharedViewModel.pdpModel?.brandName.orEmpty()
        onGoToCartClick()
        engagementScope.triggerEngagementLog()
    }
}
