package liveconfig

import app.story2.FollowData
import channel.ChannelInfo
import com.dorririx.core.live.data.LiveChannelStreamIdModel
import com.dorririx.platform.base.data.models.CommentSuggestions
import com.dorririx.platform.live.page.data.dataclass.CbUserDet
import com.dorririx.platform.live.page.data.dataclass.LiveStoryDet
import com.dorririx.platform.rsdk.data.LivePageUIConfig
import stream.StreamConfig
import widgetconfig.LiveFeatures

/**
 * One live story of the live page, as the page's list holds it: the story block's id and time,
 * the story and its creator from the page's det models, the stream's channel info, the comment
 * suggestions and the follow state. The live views read it while the story is shown and keep the
 * player's volume in it across a pause.
 */
class LiveWidgetViewConfig(
    val widgetId: String,
    val time: Long?,
    val liveStoryDet: LiveStoryDet?,
    val cbUserDet: CbUserDet?,
    val channelInfo: ChannelInfo?,
    val commentSuggestions: CommentSuggestions?,
    val followInfo: FollowData?
) : StreamConfig {
    var deeplink: String? = null
    var uiConfig: LivePageUIConfig? = null
    var volume: Float? = null
    // The comments shown when the stream opens, and a comment typed but not yet sent.
    var comments: MutableList<app.model.BaseItem>? = null
    var pendingComment: String? = null
    val hostConfig: HostConfig = HostConfig()
    var liveFeatures: LiveFeatures? = null

    /**
     * The cursor of the page after the one this story ends: the server's next link, which already
     * says where to go on (the story adds nothing the server reads).
     */
    fun buildCursor(next: String?): String? = next

    /** The story's channel and stream, as the page's like and stream listeners take them. */
    fun channelStreamIdModel() = LiveChannelStreamIdModel(liveStoryDet?.channelId, liveStoryDet?.streamId)
}
