/*
 * Holds one AMA comment parsed by Gson: each @SerializedName gives its JSON key, fields marked
 * @Transient are skipped both ways, and CommentData2 exposes its anonymity flag and profile id.
 */
package app.comment

import com.google.gson.annotations.SerializedName

data class AmaCommentData(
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
    @SerializedName("ama_txt")
    val amaText: String?,
    @SerializedName("trx_id")
    val transactionId: String?,
    @SerializedName("peer_id")
    val rtmPeerId: String?,
    @SerializedName("rtmSrc")
    val rtmSrc: Int?,
    @Transient
    val inappropriate: Boolean = false,
    @Transient
    var amaLoaderState: String? = null,
    @Transient
    var currentAmaState: String? = null,
    var moderationStatus: String?,
    @Transient
    val ts: Long?
) : CommentData2()
