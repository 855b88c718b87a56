/*
 * Turns incoming real-time messages into comment list items, and removes items that delete, block
 * or kick messages target. parse picks a builder by the message's concrete type, and each builder
 * copies the sender's avatar, name, anonymity, profile id, text, moderation status and timestamp
 * into a widget data object. Strings for system lines come from a lazily fetched resource
 * provider, so the component holder must be ready before the first join or follow message is
 * parsed. applyDeletions changes the caller's list in place and returns nothing.
 */
package com.dorririx.core.live.comment.domain

import app.comment.AmaCommentData
import app.comment.AmaCommentWidgetData
import app.comment.MediaCommentData
import app.comment.MediaCommentWidgetData
import app.comment.SystemCommentData
import app.comment.SystemCommentWidgetData
import app.comment.TextCommentData
import app.comment.TextCommentWidgetData
import app.comment.UserLevelData
import app.model.BaseItem
import com.dorririx.common.R
import com.dorririx.core.rtmmodel.AmaRequestRtm
import com.dorririx.core.rtmmodel.DeleteCommentRtmData
import com.dorririx.core.rtmmodel.FollowActionRtm
import com.dorririx.core.rtmmodel.GiftRtm
import com.dorririx.core.rtmmodel.NewMessageRtm
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.rtmmodel.RtmUserInfo
import com.dorririx.core.rtmmodel.TargetedRtm
import com.dorririx.core.rtmmodel.UserBlockRtmData
import com.dorririx.core.rtmmodel.UserJoinedRtm
import com.dorririx.core.rtmmodel.UserKickedRtmData
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

object RtmCommentParser {
    /**
     * Resolved on first use rather than when the object is initialised; only join and follow
     * messages need it.
     */
    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    private fun buildAmaRequestComment(rtmMessage: AmaRequestRtm): AmaCommentWidgetData {
        // AMA requests read the typed AmaRequestRtm data directly and also carry its transaction
        // id, cbUid and source; a missing comment makes the inappropriate flag false.
        val comment = AmaCommentData(
            rtmMessage.id,
            rtmMessage.data.userMeta?.dp,
            getUserLevel(0),
            rtmMessage.data.userMeta?.name,
            rtmMessage.data.userMeta?.isAnonymous,
            rtmMessage.data.userMeta?.profileId,
            rtmMessage.data.commentData?.text,
            rtmMessage.data.transactionId,
            rtmMessage.cbUid,
            rtmMessage.rtmSrc,
            rtmMessage.data.commentData?.isInappropriate()
                ?: false,
            moderationStatus = rtmMessage.modStatus,
            ts = rtmMessage.ts
        )
        return AmaCommentWidgetData(comment)
    }

    private fun buildGiftComment(rtmMessage: RtmMessage): MediaCommentWidgetData {
        // This cast throws if data is not an RtmUserInfo; parse checks that before calling
        // any builder.
        val data = rtmMessage.data as RtmUserInfo
        val mediaLink: String? = if (data.commentData?.url != null) data.commentData?.url else null
        // A URL wins over text: when a URL is present the text is dropped, so the item shows media
        // or text, never both.
        val mediaText: String? = if (mediaLink == null) data.commentData?.text else null
        val comment = MediaCommentData(
            rtmMessage.id,
            data.userMeta?.dp,
            getUserLevel(0),
            data.userMeta?.name,
            data.userMeta?.isAnonymous,
            data.userMeta?.profileId,
            mediaText,
            mediaLink,
            rtmMessage.modStatus,
            rtmMessage.ts
        )
        return MediaCommentWidgetData(comment)
    }

    private fun buildSystemComment(rtmMessage: RtmMessage, customText: String?): SystemCommentWidgetData {
        val data = rtmMessage.data as RtmUserInfo
        // Text sent in the message takes precedence, and customText, such as the joined or
        // new-follower string, is used only when that text is null.
        val commentText = if (data.commentData?.text != null) data.commentData?.text else customText
        val comment = SystemCommentData(
            rtmMessage.id,
            data.userMeta?.dp,
            getUserLevel(0),
            data.userMeta?.name,
            data.userMeta?.isAnonymous,
            data.userMeta?.profileId,
            commentText,
            rtmMessage.modStatus,
            rtmMessage.ts
        )
        return SystemCommentWidgetData(comment)
    }

    private fun buildNewMessageComment(rtmMessage: RtmMessage): TextCommentWidgetData {
        val data = rtmMessage.data as RtmUserInfo
        // A missing comment makes the inappropriate flag false, so the message is treated as
        // appropriate.
        val comment = TextCommentData(
            rtmMessage.id,
            data.userMeta?.dp,
            getUserLevel(0),
            data.userMeta?.name,
            data.userMeta?.isAnonymous,
            data.userMeta?.profileId,
            data.commentData?.text,
            data.commentData?.isInappropriate() ?: false,
            rtmMessage.modStatus,
            rtmMessage.ts
        )
        return TextCommentWidgetData(comment)
    }

    private fun getUserLevel(userLevel: Int): UserLevelData? {
        // Returns null whatever number is passed, so every built comment carries no level data.
        return null
    }

    fun parse(rtmMessage: RtmMessage?): BaseItem? {
        var baseItem: BaseItem? = null
        // A null message, data that is not an RtmUserInfo, or an unmatched message type all
        // return null.
        if (rtmMessage?.data is RtmUserInfo) {
            when (rtmMessage) {
                is NewMessageRtm -> {
                    baseItem = buildNewMessageComment(rtmMessage)
                }

                is UserJoinedRtm -> {
                    // Only explicitly non-anonymous joins produce a line: isAnonymous true, or
                    // null because userMeta is missing, leaves baseItem null, so parse returns
                    // null.
                    if (rtmMessage.data.userMeta?.isAnonymous == false) {
                        baseItem = buildSystemComment(rtmMessage, resourceProvider.getString(R.string.joined))
                    }
                }
                is GiftRtm -> {
                    baseItem = buildGiftComment(rtmMessage)
                }
                is FollowActionRtm -> {
                    // Follows reuse the system comment builder with the new-follower string as
                    // fallback text.
                    baseItem = buildSystemComment(rtmMessage, resourceProvider.getString(R.string.new_follower))
                }
                is AmaRequestRtm -> {
                    baseItem = buildAmaRequestComment(rtmMessage)
                }
                else -> {}
            }
        }
        return baseItem
    }

    // Removes the items targeted by a delete, block or kick message from the list
    fun applyDeletions(rtmMessage: RtmMessage, dataList: MutableList<BaseItem>) {
        // Data that is not a TargetedRtm, or a TargetedRtm of another subtype, leaves the list
        // untouched.
        when (val data = rtmMessage.data) {
            is TargetedRtm -> {
                when (data) {
                    is DeleteCommentRtmData -> {
                        // A delete removes every item whose id equals targetId, including
                        // duplicates with that id.
                        dataList.removeAll { it.getId() == data.targetId }
                    }
                    is UserBlockRtmData -> {
                        // Block and kick compare getUrl, not getId, with targetId, removing every
                        // item whose url matches.
                        dataList.removeAll { it.getUrl() == data.targetId }
                    }
                    is UserKickedRtmData -> {
                        dataList.removeAll { it.getUrl() == data.targetId }
                    }
                }
            }
        }
    }
}
