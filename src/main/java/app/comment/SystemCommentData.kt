/*
 * Holds one system comment as Gson reads it from JSON, with @SerializedName mapping JSON keys onto
 * constructor properties. It also joins user name and text for display. equals, hashCode and
 * toString are written out over all nine properties. The nested UserLevelData is compared through
 * its own equals.
 */
package app.comment

import com.google.gson.annotations.SerializedName

class SystemCommentData(@SerializedName("id") val commentId: String?,
                        @SerializedName("image_url") val imageUrl: String?,
                        @SerializedName("user_level") val userLevelData: UserLevelData?,
                        @SerializedName("user_name") val userName: String?,
                        @SerializedName("anonymous") override val isAnonymous: Boolean?,
                        @SerializedName("profileId") override val profileId: String?,
                        @SerializedName("comment_txt") val commentText: String?,
                        var moderationStatus: String?,
                        val ts: Long?) : CommentData2() {

    /**
     * Joins name and text with one space. A null text becomes empty, but a null userName prints as
     * the word null: userName u1 with text null gives "u1 ".
     */
    val displayText: String
        get() {
            val cText = commentText ?: ""
            return "$userName $cText"
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SystemCommentData) return false

        if (commentId != other.commentId) return false
        if (imageUrl != other.imageUrl) return false
        if (userLevelData != other.userLevelData) return false
        if (userName != other.userName) return false
        if (isAnonymous != other.isAnonymous) return false
        if (profileId != other.profileId) return false
        if (commentText != other.commentText) return false
        if (moderationStatus != other.moderationStatus) return false
        if (ts != other.ts) return false

        return true
    }

    override fun hashCode(): Int {
        // A null property adds 0, so with only commentId set (hash h) the result is h*31^8 in
        // wrapping Int arithmetic.
        var result = commentId?.hashCode() ?: 0
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (userLevelData?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (isAnonymous?.hashCode() ?: 0)
        result = 31 * result + (profileId?.hashCode() ?: 0)
        result = 31 * result + (commentText?.hashCode() ?: 0)
        result = 31 * result + (moderationStatus?.hashCode() ?: 0)
        result = 31 * result + (ts?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SystemCommentData(commentId=$commentId, imageUrl=$imageUrl, userLevelData=$userLevelData, userName=$userName, isAnonymous=$isAnonymous, profileId=$profileId, commentText=$commentText, moderationStatus=$moderationStatus, ts=$ts)"
    }

}
