package com.dorririx.common.guestlogin2

import com.dorririx.common.R

/** Sign-in asked for before sending a gift in a live stream. */
class GiftLoginRequest : LoginRequireAction(
    actionType = "gift"
) {

    override fun getNudgeMessage(): String {
        return resourceProvider.getString(R.string.gift_login_nudge)
    }

}
