/*
 * Holds one media comment parsed by Gson from the keys given in @SerializedName, and builds the
 * line shown for it.
 */
package app.comment

import com.google.gson.annotations.SerializedName

data class MediaCommentData(
    @SerializedName("id")
    val commentId: String?,
    @SerializedName("image_url")
    val imageUrl: String?,
    @SerializedName("user_level")
    val userLevelData: UserLevelData?,
    @SerializedName("user_name")
    val userName: String?,
    @SerializedName("anonymous")
    override val isAnonymous: Boolean?,
    @SerializedName("profileId")
    override val profileId: String?,
    @SerializedName("comment_txt")
    val commentText: String?,
    @SerializedName("mediaUrl")
    val mediaUrl: String?,
    var moderationStatus: String?,
    val ts: Long?
) : CommentData2() {

    /**
     * Joins name and text with one space: a null text becomes empty, so user "u1" with no text
     * gives "u1 ", while a null userName prints as "null".
     */
    fun getDisplayText(): String {
        val commentText = commentText ?: ""
        return "$userName $commentText"
    }

}
