package livestream

import com.dorririx.common.live.data.AmaQuestionDataModel
import com.dorririx.common.live.invite.StreamInvite
import com.dorririx.homeImpl.shop.HlsPlayer
import com.dorririx.platform.gifting.GiftOverlayModel
import com.dorririx.platform.live.paywall.data.PaywallPitaraConfigModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraInfoModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraRequestModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import com.dorririx.platform.live.utils.OBSTogglableViews

/**
 * A live stream's widget as the page reaches it: the stream's player, its invite, its togglable
 * views, and what the page's sheets and messages hand the stream (pitara, gifts, paywall, AMA).
 */
interface LiveStreamEventHandler {
    val isWidgetVisible: Boolean?

    fun setInviteState(invite: StreamInvite?)

    fun setViewVisible(view: OBSTogglableViews, isVisible: Boolean)

    fun onPitaraInfoUpdated(pitaraInfoModel: PitaraInfoModel)

    fun notifyStreamChanged()

    fun requestPitara(pitaraRequestModel: PitaraRequestModel)

    fun onPitaraResponse(responseData: PitaraResponseData?)

    fun onGiftReceived(giftData: GiftOverlayModel)

    fun hideOverlay()

    fun showPaywall(liveTrialPopupData: PaywallPitaraConfigModel)

    fun onAmaQuestion(question: AmaQuestionDataModel)

    fun stopStream()

    fun pauseStream()

    fun hideControls()

    fun clearOverlays()

    fun showMessage(message: String)

    fun startStreaming(hlsPlayer: HlsPlayer?)
}
