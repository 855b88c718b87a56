package follow

/**
 * Follows and unfollows a user from a piece of content; the ids name the content the action came
 * from.
 */
interface FollowActionManager {
    suspend fun followUser(userId: String?, parentId: String?, cardType: String?, channelId: String?)

    suspend fun unFollowUser(userId: String?, parentId: String?, cardType: String?, channelId: String?)
}
