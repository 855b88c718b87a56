package followimpl

import app.story2.UserSession
import follow.FollowActionUtil

/**
 * Keeps the signed-in user's session in step with a follow or unfollow the server has confirmed.
 */
class FollowActionUtilImpl : FollowActionUtil {

    override fun follow(userId: String) {
        UserSession.getInstance().markFollowed(userId)
    }

    override fun unfollow(userId: String) {
        UserSession.getInstance().unfollowUser(userId)
    }
}
