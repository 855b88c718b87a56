package overlay

import com.dorririx.common.live.data.AmaQuestionDataModel
import com.dorririx.common.live.invite.StreamInvite
import com.dorririx.platform.gifting.GiftOverlayModel
import com.dorririx.platform.live.page.data.dataclass.ReplayVideoQualityModel
import com.dorririx.platform.live.paywall.data.PaywallPitaraConfigModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraInfoModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraRequestModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import com.dorririx.platform.live.pitara.presentation.model.PrePitaraModel
import com.dorririx.platform.live.utils.OBSTogglableViews

/**
 * The overlay a live page shows over its streams (LivePageFragment looks it up past the last
 * item): what the page hands it from its shared view model and sheets, and the back press and
 * navigation bar it lets the overlay handle.
 */
interface ReplayQualityHandler {
    /** True when the overlay took the back press. */
    fun handleBackPress(): Boolean

    fun isOverlayShowing(): Boolean

    fun onInterceptorUpdated()

    fun showPitaraInfo(pitaraInfoModel: PitaraInfoModel)

    fun onUserFollowed(message: String)

    fun toggleObsView(view: OBSTogglableViews, visible: Boolean)

    fun onStreamInvitesUpdated(invites: List<StreamInvite>)

    fun onPaywallTransaction(config: PaywallPitaraConfigModel?)

    fun showAmaMessage(question: AmaQuestionDataModel?)

    fun setVideoQuality(quality: ReplayVideoQualityModel)

    fun onPitaraDismissed(request: PitaraRequestModel?)

    fun onPitaraCompleted(response: PitaraResponseData?)

    fun onPrePitaraDismissed(prePitara: PrePitaraModel?)

    fun onGiftSent(gift: GiftOverlayModel?)

    fun hideNavigation()

    fun showNavigation()
}
