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
import com.dorririx.common.user.UserProfile
import com.dorririx.common.user.UserSession
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import java.util.UUID

/**
 * Composes outbound RTM messages on behalf of the logged-in user.
 */
object RtmMessageComposer {

    /**
     * Resolved on first access. It throws if commonComponent is still null at that point.
     */
    val loginUserConfig: UserSession by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().userSession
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
        val userInfo = (loginUserConfig.profile as? UserProfile)
        return NewMessageRtm(
            liveSpec.userId,
            liveSpec.clientRole.ordinal,
            NewMessageRtmData(
                UserMeta(
                    userInfo?.image,
                    resolveDisplayName(userInfo),
                    userInfo?.id,
                    loginUserConfig.isGuest,
                ),
                FlData(null, null),
                CommentData(msg, null, inappropriate),
            ),
        ).apply { this.modStatus = modStatus }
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
        val userInfo = (loginUserConfig.profile as? UserProfile)
        return AmaRequestRtm(
            liveSpec.userId,
            liveSpec.clientRole.ordinal,
            AmaRequestRtmData(
                UserMeta(
                    userInfo?.image,
                    resolveDisplayName(userInfo),
                    userInfo?.id,
                    loginUserConfig.isGuest,
                ),
                FlData(null, null),
                CommentData(msg, null, inappropriate),
                transactionId,
                null,
            ),
        ).apply { this.modStatus = modStatus }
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
        val userInfo = (loginUserConfig.profile as? UserProfile)
            ?: return null
        return FollowActionRtm(
            liveSpec.userId,
            liveSpec.clientRole.ordinal,
            FollowActionRtmData(
                UserMeta(
                    userInfo.image, resolveDisplayName(userInfo),
                    userInfo.id, loginUserConfig.isGuest
                ),
                FlData(null, null),
                CommentData(text, null),
            ),
            UUID.randomUUID().toString(),
            System.currentTimeMillis(),
            "fa",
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
        val userInfo = (loginUserConfig.profile as? UserProfile)
        return GiftRtm(
            liveSpec.userId,
            liveSpec.clientRole.ordinal,
            GiftingRtmData(
                UserMeta(
                    userInfo?.image,
                    resolveDisplayName(userInfo),
                    userInfo?.id,
                    loginUserConfig.isGuest,
                ),
                FlData(null, null),
                CommentData(null, imgUrl),
                1500L,
                price,
            ),
            UUID.randomUUID().toString(),
            System.currentTimeMillis(),
            "ga",
        )
    }

    /**
     * Compose a like action RTM.
     */
    fun createLikeAction(liveSpec: LiveSpec): LiveActionRtm =
        LiveActionRtm(liveSpec.userId, liveSpec.clientRole.ordinal, LikeActionRtmData.instance)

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
        val userInfo = (loginUserConfig.profile as? UserProfile)
            ?: return null
        return UserJoinedRtm(
            liveSpec.userId,
            liveSpec.clientRole.ordinal,
            UserJoinedRtmData(
                UserMeta(
                    userInfo.image,
                    resolveDisplayName(userInfo),
                    userInfo.id,
                    loginUserConfig.isGuest
                ),
                FlData(null, null),
                CommentData(text, null),
            ),
            UUID.randomUUID().toString(),
            System.currentTimeMillis(),
            "uj",
        )
    }

    /** Resolve display name: use the name if set, then the handle, falling back to "Guest". */
    fun resolveDisplayName(userInfo: UserProfile?): String {
        val name = userInfo?.name
        if (!name.isNullOrEmpty()) return name
        // Reached only when the name is null or empty. A null userInfo ends here with "Guest".
        userInfo ?: return "Guest"
        return userInfo.handle ?: "Guest"
    }
}
