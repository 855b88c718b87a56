package com.dorririx.common.guestlogin2

import com.dorririx.common.R

/** Sign-in asked for before joining a paid live stream. */
class PaywallLoginRequest : LoginRequireAction(
    actionType = "paywall"
) {

    override fun getNudgeMessage(): String {
        return resourceProvider.getString(R.string.paywall_nudge)
    }

}
