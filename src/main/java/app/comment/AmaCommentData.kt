package app.comment

import he.c_2

data class AmaCommentData(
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
    @c_2("ama_txt")
    val amaText: String?,
    @c_2("trx_id")
    val transactionId: String?,
    @c_2("peer_id")
    val rtmPeerId: String?,
    @c_2("rtmSrc")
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
