package channel

import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole

/**
 * What a viewer needs to join one live stream: the RTM and RTC ids and tokens, the channel and
 * stream, the viewer's role, the play url and the creator's ids (RecordedLiveWidgetParser builds
 * it from the story's tokens). As a LiveSpec it is what a viewer's live repository joins with
 * (LiveStoryController).
 */
data class ChannelInfo(
    val rtmClientId: String,
    val rtmClientToken: String?,
    override val rtcToken: String?,
    override val channelId: String?,
    override val streamId: String,
    val role: ClientRole,
    val rtcUid: Int,
    val maxViewers: Int?,
    val region: String?,
    val playUrl: String?,
    val creatorUid: Int?,
    val streamAuthorHashId: String
) : LiveSpec {
    override val userId: String get() = rtmClientId
    override val rtcUuid: Int get() = rtcUid
    override val rtmToken: String? get() = rtmClientToken
    override val clientRole: ClientRole get() = role
}
