/*
 * Builds the recorded live widget for one story block. createWidget looks up the story details,
 * creator user and comment suggestions in the server data, prefetches the trailer video and loads
 * the live play URL into the HLS player. It then assembles follow data, channel info and creator
 * info into a RecordedLiveWidgetViewConfig. Follow data is kept in FollowDataSource, keyed by the
 * creator's user id, so blocks for the same creator can find it there.
 */
package com.dorririx.platform.live.page.domain.parser

import channel.ChannelInfo
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.platform.base.data.models.CommentSuggestions
import com.dorririx.platform.base.data.models.Request
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.feed.data.source.FollowDataSource
import com.dorririx.platform.live.page.data.dataclass.CbUserDet
import com.dorririx.platform.live.page.data.dataclass.LivePageServerData
import com.dorririx.platform.live.page.data.dataclass.LiveStoryBlock
import com.dorririx.platform.live.page.data.dataclass.LiveStoryDet
import com.dorririx.platform.live.page.domain.LiveStoryController
import com.dorririx.platform.rsdk.data.LivePageUIConfig
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import creator.CreatorInfo
import app.story2.FollowData
import player.DurationConfig
import com.dorririx.homeImpl.shop.HlsPlayer
import prefetch.VideoUrlRequest
import registry.FeatureRegistry4
import registryutil.FeatureRegistryHelper
import story.StoryBlock
import stream.StreamConfig
import videocache.VideoCacheManager
import widget.RecordedLiveWidgetViewConfig

object RecordedLiveWidgetParser {

    /**
     * Resolved on first use, it supplies the default starting seek when the story details carry
     * none.
     */
    private val liveReg: FeatureRegistry4 by lazy {
        FeatureRegistriesComponentHolder.component.getLiveRegistry()
    }

    private fun getOrCreateFollowInfo(
        liveStoryBlock: StoryBlock,
        cbUser: CbUserDet?,
        liveStoryDet: LiveStoryDet?
    ): FollowData {
        val cbUserId = cbUser?.id
        // Reuses follow data already stored for this user id. Otherwise it creates an entry from
        // the user and story details and stores it, so later blocks for the same creator find that
        // entry.
        return FollowDataSource.getFollowData(cbUserId) ?: FollowData(
            cbUserId,
            liveStoryDet?.streamId,
            liveStoryBlock.type,
            liveStoryDet?.channelId,
            cbUser?.following.orFalse(),
            true
        ).also { FollowDataSource.putFollowData(cbUserId, it) }
    }

    private fun buildDurationConfig(liveStoryDet: LiveStoryDet?): DurationConfig {
        // The starting seek comes from the story details, or from the registry default when they
        // have none, and is multiplied by 1,000,000, so a value of 30 becomes 30,000,000.
        return DurationConfig(
            (liveStoryDet?.recordedLiveStartingSeekValue
                ?: FeatureRegistryHelper.getDurationSeconds(liveReg)).toLong() * 1_000_000,
            true
        )
    }

    /**
     * Channel info for joining as an audience member. A missing client id, stream id or author id
     * falls back to an empty string and a missing RTC uid to 0, while max viewers and region are
     * read from the live registry.
     */
    private fun buildRtcConfig(liveStoryData: LiveStoryDet?, creatorUid: Int?) =
        ChannelInfo(
            rtmClientId = liveStoryData?.tokens?.rtm?.userHashId ?: "",
            rtmClientToken = liveStoryData?.tokens?.rtm?.token,
            rtcToken = liveStoryData?.tokens?.rtc?.token,
            channelId = liveStoryData?.channelId,
            streamId = liveStoryData?.streamId ?: "",
            role = ClientRole.AUDIENCE,
            rtcUid = liveStoryData?.tokens?.rtc?.userCommId
                ?: 0,
            maxViewers = FeatureRegistryHelper.getMaxViewers(FeatureRegistriesComponentHolder.component.getLiveRegistry()),
            region = FeatureRegistryHelper.getRegion(FeatureRegistriesComponentHolder.component.getLiveRegistry()),
            playUrl = liveStoryData?.livePlayUrl,
            creatorUid = creatorUid,
            streamAuthorHashId = liveStoryData?.id ?: ""
        )

    private fun buildRecordedWidget(
        liveStoryBlock: StoryBlock,
        liveStoryDet: LiveStoryDet?,
        cbUser: CbUserDet?,
        commentSuggestions: CommentSuggestions?
    ): RecordedLiveWidgetViewConfig {
        val followInfo = getOrCreateFollowInfo(liveStoryBlock, cbUser, liveStoryDet)
        val rtc = buildRtcConfig(liveStoryDet, creatorUid = cbUser?.creatorCommId)
        LiveStoryController.markFollowState(cbUser?.id, shouldMarkUnFollowed = false)
        val creatorInfo = buildCreatorInfo(cbUser)
        return RecordedLiveWidgetViewConfig(
            liveStoryBlock.id,
            liveStoryBlock.time,
            liveStoryDet,
            cbUser,
            rtc,
            creatorInfo,
            commentSuggestions,
            followInfo
        )
    }

    fun buildCreatorInfo(cbUser: CbUserDet?): CreatorInfo? {
        // Returns null when there is no user, and the avatar is requested with the "200x200" size
        // key.
        return cbUser?.let {
            CreatorInfo(
                it.id,
                it.userName,
                it.imageURLni?.getImageUrl("200x200"),
                it.profileInfo?.about,
                it.profileInfo?.followerCount,
                it.profileInfo?.followingCount,
                it.profileInfo?.viewCount,
                null,
                following = it.following
            )
        }
    }

    fun createWidget(
        liveStoryBlock: LiveStoryBlock,
        livePageServerData: LivePageServerData,
        request: Request?,
        videoCacheManager: VideoCacheManager?,
        uiConfig: LivePageUIConfig?,
        hlsPlayerController: HlsPlayer
    ): StreamConfig {
        // Story details are keyed by the block id and the user by the details' cbUser reference,
        // while comment suggestions are looked up only when the details name an id.
        val liveStoryDet = livePageServerData.getDetModel(liveStoryBlock.id) as LiveStoryDet?
        val cbUser = livePageServerData.getDetModel(liveStoryDet?.cbUser) as CbUserDet?
        val commentSuggestions =
            liveStoryDet?.commentSuggestionsId?.let { livePageServerData.getDetModel(it) as CommentSuggestions? }
        // Skipped when there is no trailer URL or no cache manager.
        liveStoryDet?.contextTrailerModel?.videoMeta?.getVideoUrl(preferHls = false)?.let {
            videoCacheManager?.prefetch(VideoUrlRequest(it))
        }
        // The player is loaded for every block, before the widget is built, even when livePlayUrl
        // is null.
        hlsPlayerController.load(liveStoryDet?.livePlayUrl, buildDurationConfig(liveStoryDet), false)
        return buildRecordedWidget(
            liveStoryBlock = liveStoryBlock,
            liveStoryDet = liveStoryDet,
            cbUser = cbUser,
            commentSuggestions = commentSuggestions
        ).apply {
            // The deeplink and UI config are set on the widget after it is built.
            deeplink =
                LiveDeeplinkUtil.getLiveDeeplink(liveStoryDet?.channelId, request?.uri)
            this.uiConfig = uiConfig
        }
    }

}
