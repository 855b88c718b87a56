/*
 * Follow login action whose nudge formats the target user name, which may be null, into a
 * follow-specific string.
 */
package com.dorririx.common.guestlogin2

import com.dorririx.common.R

class FollowLoginRequireAction(
    private val userName: String?
) : LoginRequireAction(
    actionType = "follow"
) {

    override fun getNudgeMessage(): String? {
        return resourceProvider.format(R.string.follow_login_nudge, userName)
    }

}
