package storyview

import com.dorririx.core.rtmmodel.RtmMessage

/**
 * What a live story's content view shows for its data binding: the stream's state, its view
 * count and the messages of its channel.
 */
interface LiveStoryContentView {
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

    fun hideCommerceTiles()
}
