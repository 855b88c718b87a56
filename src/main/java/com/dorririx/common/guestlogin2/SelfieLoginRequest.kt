package com.dorririx.common.guestlogin2

import com.dorririx.common.R

/** Sign-in asked for before taking a selfie with a live stream's creator. */
class SelfieLoginRequest(
    private val creatorName: String?
) : LoginRequireAction(
    actionType = "selfie"
) {

    override fun getNudgeMessage(): String? {
        // creatorName fills the format argument and may be null.
        return resourceProvider.format(R.string.selfie_login_nudge, creatorName)
    }

}
