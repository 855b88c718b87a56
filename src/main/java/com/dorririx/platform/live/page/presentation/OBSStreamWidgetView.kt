/*
 * Live-stream widget view that inflates a layout holding an OBS stream view and a context trailer,
 * then routes stream, pitara, paywall, gift and playback calls either to that inner stream view or
 * to the live story controller. The shared liveWidgetViewConfig decides which pitara updates apply
 * and supplies the current stream id. startStreaming attaches the HLS player first and then starts
 * two collectors that keep the trailer volume and the player volume in step.
 */
package com.dorririx.platform.live.page.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.live.data.AmaQuestionDataModel
import com.dorririx.common.live.invite.StreamInvite
import com.dorririx.platform.gifting.GiftOverlayModel
import com.dorririx.platform.live.context_trailer.views.LiveContextTrailerView
import com.dorririx.platform.live.page.domain.LiveStoryController
import com.dorririx.platform.live.page.presentation.liveviews.LiveBaseWidgetView
import com.dorririx.platform.live.paywall.data.PaywallPitaraConfigModel
import com.dorririx.platform.live.pitara.presentation.model.CoinPitaraRedeemData
import com.dorririx.platform.live.pitara.presentation.model.PitaraInfoModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraRequestModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import com.dorririx.platform.live.utils.OBSTogglableViews
import databinding.ObsStreamWidgetBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import livestream.LiveStreamEventHandler
import livestream.ReplayQualityHandler
import com.dorririx.homeImpl.shop.HlsPlayer

class OBSStreamWidgetView(
    context: Context,
    attributeSet: AttributeSet?,
) : LiveBaseWidgetView(context, attributeSet),
    LiveStreamEventHandler,
    ReplayQualityHandler {
    override fun setInviteState(invite: StreamInvite?) {
    }

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Passing this as the parent attaches the inflated layout directly to this view.
     */
    val binding = ObsStreamWidgetBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block must
     * stay below the binding declaration to see the inflated layout.
     */
    init {
        binding.contextTrailerVideo.setFeatureEnabled(liveFeatReg.contextTrailerConfig().isEnabled)
    }

    /**
     * Exposes the same trailer instance from the binding, so calls made through the base class act
     * on the view set up above.
     */
    override val contextTrailerVideo: LiveContextTrailerView = binding.contextTrailerVideo

    /**
     * Null rather than false when lifeStoryWidgetDataBinding is null.
     */
    override val isWidgetVisible: Boolean?
        get() = lifeStoryWidgetDataBinding?.isVisible()

    override fun setViewVisible(
        view: OBSTogglableViews,
        isVisible: Boolean
    ) {
        binding.obsStreamView.setTogglableViewVisibility(view, isVisible)
    }

    override fun onPitaraInfoUpdated(pitaraInfoModel: PitaraInfoModel) {
        // Applies only info for this widget's channel; when the config or its channel info is
        // null, the left side is null and never matches a non-null channel id.
        if (liveWidgetViewConfig?.channelInfo?.channelId == pitaraInfoModel.channelId) {
            binding.obsStreamView.handlePitaraInfo(pitaraInfoModel)
        }
    }

    override fun notifyStreamChanged() {
        // The repository is refreshed before the listener receives the current config.
        binding.obsStreamView.refreshRepository()
        liveStoryViewListener?.getLiveStreamViewListener()?.onStreamConfig(liveWidgetViewConfig)
    }

    override fun requestPitara(
        pitaraRequestModel: PitaraRequestModel
    ) {
        binding.obsStreamView.requestPitara(pitaraRequestModel)
    }

    override fun onPitaraResponse(
        responseData: PitaraResponseData?
    ) {
        // The pitara state is always updated, but the bottom sheet opens only for coin redeem
        // data; a null response has null redeem data and fails the type check.
        binding.obsStreamView.updatePitara(responseData)
        val pitaraRedeemData = responseData?.pitaraRedeemData
        if (pitaraRedeemData is CoinPitaraRedeemData) {
            binding.obsStreamView.showPitaraBottomSheet(responseData)
        }
    }

    override fun onGiftReceived(
        giftData: GiftOverlayModel
    ) {
        // A missing image URL is sent as an empty string and missing coins as 0.
        liveStoryController?.sendImageMessage(giftData.imageUrl.orEmpty(), giftData.coins ?: 0L)
    }

    override fun hideOverlay() {
        binding.obsStreamView.hideControls()
    }

    override fun showPaywall(
        liveTrialPopupData: PaywallPitaraConfigModel
    ) {
        binding.obsStreamView.openPaywall(liveTrialPopupData)
    }

    /**
     * isPlaying may yield null; comparing with true turns that into false.
     */
    override fun isPlaybackActive() = binding.obsStreamView.liveSurface.isPlaying() == true

    override fun onAmaQuestion(question: AmaQuestionDataModel) {
        // The sender name comes from the shared login config on the controller's companion, not
        // from the question.
        liveStoryController?.sendSystemMessage(question.channelId, question.amaQue, LiveStoryController.loginUserConfig.firstName)
    }

    override fun stopStream() {
        binding.obsStreamView.liveSurface.stop()
    }

    override fun pauseStream() {
        binding.obsStreamView.pauseLiveSurface()
    }

    override fun hideControls() {
        binding.obsStreamView.hideControls()
    }

    override fun clearOverlays() {
        binding.obsStreamView.clearLiveUi()
    }

    override fun showMessage(message: String) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show()
    }

    override fun stopPlayback() {
        binding.obsStreamView.detachPlayer()
    }

    /**
     * Same as startStreaming.
     */
    override fun attachHlsPlayer(hlsPlayerController: HlsPlayer?) = startStreaming(hlsPlayerController)

    override fun startStreaming(hlsPlayer: HlsPlayer?) {
        binding.obsStreamView.attachPlayer(hlsPlayer)
        // Keeps the trailer volume and the player volume in sync in both directions.
        widgetCoroutineScope?.launch {
            // collectLatest drops work for an older volume as soon as a newer one arrives.
            launch {
                liveStoryController?.getHlsPlayerController()?.volume?.collectLatest {
                    binding.contextTrailerVideo.setVolume(it)
                }
            }
            launch {
                // Null trailer volumes are skipped, so the player keeps its last volume.
                binding.contextTrailerVideo.volume?.collectLatest {
                    if (it != null) {
                        liveStoryController?.getHlsPlayerController()?.setVolume(it)
                    }
                }
            }
        }
    }

    override fun getCurrentStreamId(): String? {
        // Null when the config or its story details are missing.
        return liveWidgetViewConfig?.liveStoryDet?.streamId
    }
}
