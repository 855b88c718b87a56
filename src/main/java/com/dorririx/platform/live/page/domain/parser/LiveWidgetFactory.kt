package com.dorririx.platform.live.page.domain.parser

import app.story2.FollowData
import channel.ChannelInfo
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.core.extentions.orFalse
import com.dorririx.core.source.FollowDataSource
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.homeImpl.shop.HlsPlayer
import com.dorririx.platform.base.data.models.CommentSuggestions
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.live.page.data.dataclass.CbUserDet
import com.dorririx.platform.live.page.data.dataclass.LivePageServerData
import com.dorririx.platform.live.page.data.dataclass.LiveStoryBlock
import com.dorririx.platform.live.page.data.dataclass.LiveStoryDet
import com.dorririx.platform.rsdk.data.LivePageUIConfig
import liveconfig.LiveWidgetViewConfig
import media.cache.MediaCache
import stream.StreamConfig

/**
 * Builds the live page's widget for one story block of a server page, by the block's type: a live
 * stream ("lst", LiveStoryDet's tag) becomes a LiveWidgetViewConfig with its story, creator,
 * channel, comment suggestions and follow state from the page's det models; an upcoming streams
 * block ("ulsc") goes through UpcomingStreamWidgetParser. Blocks of other types give null, so the
 * parser drops them.
 */
object LiveWidgetFactory {

    fun createWidget(
        liveStoryBlock: LiveStoryBlock,
        livePageServerData: LivePageServerData,
        request: Request?,
        videoCacheManager: MediaCache?,
        uiConfig: LivePageUIConfig?,
        hlsPlayerController: HlsPlayer
    ): StreamConfig? = when (liveStoryBlock.getType()) {
        "lst" -> createLiveWidget(liveStoryBlock, livePageServerData, uiConfig)
        "ulsc" -> UpcomingStreamWidgetParser.parse(liveStoryBlock, livePageServerData)
        else -> null
    }

    private fun createLiveWidget(
        liveStoryBlock: LiveStoryBlock,
        livePageServerData: LivePageServerData,
        uiConfig: LivePageUIConfig?
    ): LiveWidgetViewConfig {
        val liveStoryDet = livePageServerData.getDetModel<LiveStoryDet>(liveStoryBlock.getId())
        val cbUser = liveStoryDet?.cbUser?.let { livePageServerData.getDetModel<CbUserDet>(it) }
        val commentSuggestions =
            liveStoryDet?.commentSuggestionsId?.let { livePageServerData.getDetModel<CommentSuggestions>(it) }
        // As for recorded stories: the cached follow state of the creator wins, else a new one is
        // kept for the creator's later widgets.
        val followInfo = FollowDataSource.getFollowData(cbUser?.id) ?: FollowData(
            cbUser?.id,
            liveStoryDet?.streamId,
            liveStoryBlock.getType(),
            liveStoryDet?.channelId,
            cbUser?.following.orFalse(),
            true
        ).also { FollowDataSource.putFollowData(cbUser?.id, it) }
        val channelInfo = ChannelInfo(
            rtmClientId = liveStoryDet?.tokens?.rtm?.userHashId ?: "",
            rtmClientToken = liveStoryDet?.tokens?.rtm?.token,
            rtcToken = liveStoryDet?.tokens?.rtc?.token,
            channelId = liveStoryDet?.channelId,
            streamId = liveStoryDet?.streamId ?: "",
            role = ClientRole.AUDIENCE,
            rtcUid = liveStoryDet?.tokens?.rtc?.userCommId ?: 0,
            maxViewers = null,
            region = null,
            playUrl = liveStoryDet?.livePlayUrl,
            creatorUid = cbUser?.creatorCommId,
            streamAuthorHashId = liveStoryDet?.id ?: ""
        )
        return LiveWidgetViewConfig(
            liveStoryBlock.getId(),
            liveStoryBlock.time,
            liveStoryDet,
            cbUser,
            channelInfo,
            commentSuggestions,
            followInfo
        ).apply {
            deeplink = LiveDeeplinkUtil.buildChannelDeeplink(liveStoryDet?.channelId)
            this.uiConfig = uiConfig
        }
    }
}
