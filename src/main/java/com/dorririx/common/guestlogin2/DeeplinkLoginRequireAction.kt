/*
 * Login action for deeplink navigation, typed "navigation_deeplink", showing the generic login
 * nudge.
 */
package com.dorririx.common.guestlogin2

import com.dorririx.common.R

class DeeplinkLoginRequireAction : LoginRequireAction(
    actionType = "navigation_deeplink"
) {

    override fun getNudgeMessage(): String {
        return resourceProvider.getString(R.string.generic_login_nudge)
    }

}
