package storyview

import com.dorririx.core.rtmmodel.CommerceTilesData
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.platform.live.page.data.dataclass.StreamHost

/**
 * What a live story's content view shows for its data binding: the stream's state, its hosts,
 * its view count and the messages of its channel.
 */
interface LiveStoryContentView {
    /** The stream's view count as the view shows it. */
    val liveCount: Long?

    fun setAudioIcon(isMuted: Boolean)

    fun setLoadingVisible(isVisible: Boolean)

    suspend fun onLiveStartedEvent()

    fun onLiveVisible()

    fun clearLiveUi()

    fun refreshRepository()

    fun onLiveCount(count: Long)

    fun onRtmEvent(message: RtmMessage)

    fun onHostRtmMessage(message: RtmMessage)

    fun onRtmMessage(message: RtmMessage)

    /** The stream's hosts changed: [diffUid] joined (diffMode 0), left (1) or changed (2); -1 clears all. */
    fun onHostsChanged(hosts: List<StreamHost>?, diffUid: Int?, diffMode: Int?)

    fun showCommerceTiles(data: CommerceTilesData)

    fun hideCommerceTiles()
}
