package com.dorririx.common.guestlogin2

import com.dorririx.common.R

/** Sign-in asked of a guest before presenting a billboard to the live stream's creator. */
class GuestLoginAction(
    private val creatorName: String?
) : LoginRequireAction(
    actionType = "billboard"
) {

    override fun getNudgeMessage(): String? {
        return resourceProvider.format(R.string.billboard_login_nudge, creatorName)
    }

}
