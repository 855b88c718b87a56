/*
 * Copona login action that shows the generic nudge text but reports that login is not required.
 */
package com.dorririx.common.guestlogin2

import com.dorririx.common.R

class CoponaLoginRequireAction : LoginRequireAction(
    actionType = "copona"
) {

    override fun getNudgeMessage(): String {
        return resourceProvider.getString(R.string.generic_login_nudge)
    }

    override fun isLoginRequired() = false

}
