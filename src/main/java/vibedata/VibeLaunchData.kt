package vibedata

import com.dorririx.common.auth.LiveAuthTokens
import com.dorririx.lib_vibe_common_api.data.VibeInitData

/**
 * What a vibe is opened with from the live screens (an explore tile, a vibe link): the stream,
 * where its data is fetched from, how it plays and where the viewer came from.
 */
data class VibeLaunchData(
    val channelId: String? = null,
    val streamId: String? = null,
    val urlEndPoint: String? = null,
    val pointToBff: Boolean? = null,
    val authToken: LiveAuthTokens? = null,
    val exploreSessionNumber: String? = null,
    val startTime: Long = 0L,
    val entrySource: String? = null,
    val showType: String? = null,
    val playRecorded: Boolean? = null,
    val playUrl: String? = null,
    val isLive: Boolean? = null,
    val entrySourceDeeplink: String? = null,
    val setupWithHlsUrl: Boolean = false,
    val autoPlay: Boolean = true
) : VibeInitData()
