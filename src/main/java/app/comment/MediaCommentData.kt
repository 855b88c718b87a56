package app.comment

import he.c_2

data class MediaCommentData(
    @c_2("id")
    val commentId: String?,
    @c_2("image_url")
    val imageUrl: String?,
    @c_2("user_level")
    val userLevelData: UserLevelData?,
    @c_2("user_name")
    val userName: String?,
    @c_2("anonymous")
    override val isAnonymous: Boolean?,
    @c_2("profileId")
    override val profileId: String?,
    @c_2("comment_txt")
    val commentText: String?,
    @c_2("mediaUrl")
    val mediaUrl: String?,
    var moderationStatus: String?,
    val ts: Long?
) : CommentData2() {

    /**
     * A null commentText becomes empty, but a null userName prints as "null". For example,
     * userName "x" with null text gives "x " with a trailing space.
     */
    fun getDisplayText(): String {
        val commentText = commentText ?: ""
        return "$userName $commentText"
    }

}
