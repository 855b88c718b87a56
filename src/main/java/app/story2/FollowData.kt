/*
 * Carries follow state for a user, story, card and channel; showFollow is read-only.
 */
package app.story2

data class FollowData(
        var userId: String?,
        var storyId: String?,
        var cardType: String?,
        var channelId: String?,
        var isFollowed: Boolean,
        val showFollow: Boolean
)
