/*
 * Login action of type "creation" whose nudge is the creation-specific string resource.
 */
package com.dorririx.common.guestlogin2

import com.dorririx.common.R

class CreationLoginRequireAction : LoginRequireAction(
    actionType = "creation"
) {

    override fun getNudgeMessage(): String {
        return resourceProvider.getString(R.string.creation_login_nudge)
    }

}
