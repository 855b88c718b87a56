package channel

import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole

/**
 * What a viewer needs to join one live stream: the RTM and RTC ids and tokens, the channel and
 * stream, the viewer's role, the play url and the creator's ids (RecordedLiveWidgetParser builds
 * it from the story's tokens).
 */
data class ChannelInfo(
    val rtmClientId: String,
    val rtmClientToken: String?,
    val rtcToken: String?,
    val channelId: String?,
    val streamId: String,
    val role: ClientRole,
    val rtcUid: Int,
    val maxViewers: Int?,
    val region: String?,
    val playUrl: String?,
    val creatorUid: Int?,
    val streamAuthorHashId: String
)
