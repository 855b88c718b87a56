/*
 * Login action of type "guest_profile" that uses the generic login nudge string resource.
 */
package com.dorririx.common.guestlogin2

import com.dorririx.common.R

class GuestProfileLoginRequireAction : LoginRequireAction(
    actionType = "guest_profile"
) {

    override fun getNudgeMessage(): String {
        return resourceProvider.getString(R.string.generic_login_nudge)
    }

}
