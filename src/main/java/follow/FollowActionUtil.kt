package follow

/**
 * Records a follow or unfollow of a user once the server has confirmed it.
 */
interface FollowActionUtil {
    fun follow(userId: String)

    fun unfollow(userId: String)
}
