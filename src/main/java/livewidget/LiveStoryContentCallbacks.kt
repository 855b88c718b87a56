package livewidget

import com.dorririx.core.rtmmodel.GiftingRtmData
import com.dorririx.common.network.NetworkResult
import com.dorririx.core.rtmmodel.LiveCountRtm
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.rtmmodel.TopFanRtm
import com.dorririx.platform.live.page.presentation.liveviews.databinding.LiveStoryContentDataBinding

/**
 * What a live story's content view is told by its data binding and its widget: the stream's
 * state, its hosts and viewers, and the messages of its channel. Members with a body are the
 * ones a content view may leave as they are.
 */
interface LiveStoryContentCallbacks {
    var dataBinding: LiveStoryContentDataBinding?

    fun setAudioIcon(isMuted: Boolean)

    fun onVisibilityChanged(visible: Boolean)

    fun hideProfileGroup()

    fun onEmptyEvent()

    fun onResultReceived(result: NetworkResult<*>)

    fun pauseLiveSurface()

    fun onLiveCountUpdate(rtmMessage: LiveCountRtm)

    fun updateStreamId(streamId: String)

    fun onViewerListUpdate(viewerList: List<Int>?)

    fun onRtmChatMessage(rtm: RtmMessage) = Unit

    fun onTopFanUpdate(rtm: TopFanRtm) = Unit

    fun onTextEvent(event: String) = Unit

    fun onStringUpdate(event: String) = Unit

    fun onLiveEventA() = Unit

    fun onLiveEventB() = Unit

    fun onRtmEventMessage(rtm: RtmMessage) = Unit

    fun onLiveStarted() = Unit

    val liveCount: Long?
        get() = null

    fun onRtmModelUpdate(rtmModel: RtmMessage) = Unit

    fun onRtmSystemMessage(rtm: RtmMessage) = Unit

    fun onLocalLiveCountChanged(localLiveCount: Int) = Unit

    suspend fun onGiftReceived(giftData: GiftingRtmData) = Unit

    fun refreshFollowView() = Unit

    fun onLeave() = Unit

    fun setAmaButtonVisibility(visibility: Int) = Unit

    fun setMinimizeRbTimeValue(timeValue: String) = Unit

    fun setStreamActive(isActive: Boolean) = Unit

    fun onLiveEnded() = Unit
}
