package com.dorririx.common.live.domain

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.core.rtmmodel.AmaRequestRtm
import com.dorririx.core.rtmmodel.AmaRequestRtmData
import com.dorririx.core.rtmmodel.CommentData
import com.dorririx.core.rtmmodel.FlData
import com.dorririx.core.rtmmodel.FollowActionRtm
import com.dorririx.core.rtmmodel.FollowActionRtmData
import com.dorririx.core.rtmmodel.GiftRtm
import com.dorririx.core.rtmmodel.GiftingRtmData
import com.dorririx.core.rtmmodel.LikeActionRtmData
import com.dorririx.core.rtmmodel.LiveActionRtm
import com.dorririx.core.rtmmodel.NewMessageRtm
import com.dorririx.core.rtmmodel.NewMessageRtmData
import com.dorririx.core.rtmmodel.UserJoinedRtm
import com.dorririx.core.rtmmodel.UserJoinedRtmData
import com.dorririx.core.rtmmodel.UserMeta
import com.dorririx.common.user.UserConfig
import com.dorririx.common.user.UserInfo
import com.dorririx.dorririx_core_live.datalayer.LiveSpec

/**
 * Composes outbound RTM messages on behalf of the logged-in user.
 */
object RtmMessageComposer {

    /**
     * Resolved on first access. It throws if commonComponent is still null at that point.
     */
    val loginUserConfig: UserConfig by lazy {
        CommonComponentHolder.commonComponent!!.invoke().userConfig()
    }

    /**
     * Compose a new comment / message RTM.
     *
     * @param msg              the text content
     * @param liveSpec         the current live stream spec
     * @param inappropriate    whether the content is flagged
     * @param modStatus        moderation status
     */
    fun createNewMessage(
        msg: String?,
        liveSpec: LiveSpec,
        inappropriate: Boolean,
        modStatus: String,
    ): NewMessageRtm {
        // A missing user still produces a message, with a null id, image and verified flag and the
        // display name "Guest".
        val userInfo = loginUserConfig.userInfo
        return NewMessageRtm.create(
            liveSpec,
            NewMessageRtmData(
                UserMeta(
                    userInfo?.userId,
                    resolveDisplayName(userInfo),
                    userInfo?.imageUrl,
                    userInfo?.isVerified,
                ),
                FlData(null, null),
                CommentData(msg, null, inappropriate),
            ),
            modStatus,
        )
    }

    /**
     * Compose an AMA (Ask Me Anything) request RTM.
     *
     * @param msg           the text content
     * @param liveSpec      the current live stream spec
     * @param inappropriate whether the content is flagged
     * @param transactionId unique ID for the request
     * @param modStatus     moderation status
     */
    fun createAmaRequest(
        msg: String?,
        liveSpec: LiveSpec,
        inappropriate: Boolean,
        transactionId: String?,
        modStatus: String,
    ): AmaRequestRtm {
        val userInfo = loginUserConfig.userInfo
        return AmaRequestRtm.create(
            liveSpec,
            AmaRequestRtmData(
                UserMeta(
                    userInfo?.userId,
                    resolveDisplayName(userInfo),
                    userInfo?.imageUrl,
                    userInfo?.isVerified,
                ),
                FlData(null, null),
                CommentData(msg, null, inappropriate),
                transactionId,
            ),
            modStatus,
        )
    }

    /**
     * Compose a follow action RTM.
     *
     * @return the message, or null if no user info is available
     */
    fun createFollowAction(
        text: String,
        liveSpec: LiveSpec,
    ): FollowActionRtm? {
        // Unlike comments, AMA requests and gifts, a follow message is never built without user
        // info.
        val userInfo = loginUserConfig.userInfo
            ?: return null
        return FollowActionRtm(
            liveSpec.userId,
            liveSpec.streamType.ordinal,
            FollowActionRtmData(
                UserMeta(
                    userInfo.userId, resolveDisplayName(userInfo),
                    userInfo.imageUrl, userInfo.isVerified
                ),
                FlData(null, null),
                CommentData(text, null),
            ),
        )
    }

    /**
     * Compose a gift RTM.
     *
     * @param imgUrl   URL of the gift image
     * @param price    price of the gift
     * @param liveSpec the current live stream spec
     */
    fun createGift(
        imgUrl: String,
        price: Long,
        liveSpec: LiveSpec,
    ): GiftRtm {
        val userInfo = loginUserConfig.userInfo
        return GiftRtm(
            liveSpec.userId,
            liveSpec.streamType.ordinal,
            GiftingRtmData(
                UserMeta(
                    userInfo?.userId,
                    resolveDisplayName(userInfo),
                    userInfo?.imageUrl,
                    userInfo?.isVerified,
                ),
                FlData(null, null),
                CommentData(null, imgUrl),
                1500L,
                price,
            ),
        )
    }

    /**
     * Compose a like action RTM.
     */
    fun createLikeAction(liveSpec: LiveSpec): LiveActionRtm =
        LiveActionRtm.create(liveSpec, LikeActionRtmData)

    /**
     * Compose a user-joined RTM.
     *
     * @return the message, or null if no user info is available
     */
    fun createUserJoined(
        text: String,
        liveSpec: LiveSpec,
    ): UserJoinedRtm? {
        // As with follows, no join message is built without user info.
        val userInfo = loginUserConfig.userInfo
            ?: return null
        return UserJoinedRtm(
            liveSpec.userId,
            liveSpec.streamType.ordinal,
            UserJoinedRtmData(
                UserMeta(
                    userInfo.userId,
                    resolveDisplayName(userInfo),
                    userInfo.imageUrl,
                    userInfo.isVerified
                ),
                FlData(null, null),
                CommentData(text, null),
            ),
        )
    }

    /** Resolve display name: use the name if set, then the handle, falling back to "Guest". */
    fun resolveDisplayName(userInfo: UserInfo?): String {
        val name = userInfo?.name
        if (!name.isNullOrEmpty()) return name
        // Reached only when the name is null or empty. A null userInfo ends here with "Guest".
        userInfo ?: return "Guest"
        return userInfo.handle ?: "Guest"
    }
}
