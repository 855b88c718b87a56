/*
 * Login action that takes its type from the caller and always shows the generic nudge string.
 */
package com.dorririx.common.guestlogin2

import com.dorririx.common.R

class GenericLoginRequireAction(
    actionType: String
) : LoginRequireAction(
    actionType = actionType
) {

    override fun getNudgeMessage(): String {
        return resourceProvider.getString(R.string.generic_login_nudge)
    }

}
