package com.dorririx.platform.live.page.presentation.navigator

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorririx.R
import base.BaseWebFragment
import com.dorririx.common.appinit.LanguageModel
import com.dorririx.common.live.data.AmaPageDataModel
import com.dorririx.platform.gifting.LiveGiftConfigModel
import com.dorririx.platform.gifting.presentation.LiveGiftsFragment
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.core.live.data.LiveChannelStreamIdModel
import com.dorririx.platform.live.attendees.presentation.fragments.AskMeAnythingFragment
import com.dorririx.platform.live.languageSelection.LanguageSelectionFragment
import com.dorririx.platform.live.languageSelection.LanguageSelectionListener
import com.dorririx.platform.live.page.presentation.fragment.GuestUserPopUpFragment
import com.dorririx.platform.live.page.presentation.fragment.TrailerPreviewFragment
import com.dorririx.platform.live.billboard.data.models.BillboardOpenModeArgs
import com.dorririx.platform.live.billboard.presentation.BillboardOpenModeFragment
import com.dorririx.platform.live.page.data.dataclass.LiveSelfieConfig
import com.dorririx.platform.live.page.data.dataclass.ReplayVideoQualityModel
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.page.data.dataclass.TrailerPreviewProductTilesConfig
import com.dorririx.platform.live.pitara.presentation.model.PitaraBottomSheetModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraRequestModel
import com.dorririx.platform.live.trailer.data.models.TrailerData
import com.dorririx.platform.live.page.presentation.liveviews.HostDetailsBottomSheetFragment
import com.dorririx.platform.live.page.presentation.liveviews.VideoQualityBottomSheetFragment
import com.dorririx.platform.live.paywall.PaywallBottomSheetFragment
import com.dorririx.platform.live.paywall.PaywallPitaraFragment
import com.dorririx.platform.live.paywall.data.PaywallConfigModel
import com.dorririx.platform.live.paywall.data.PaywallPitaraConfigModel
import com.dorririx.platform.live.pitara.presentation.fragments.CoinPitaraFragment
import com.dorririx.platform.live.pitara.presentation.fragments.PitaraCompletionBottomFragment
import com.dorririx.platform.live.pitara.presentation.model.CoinPitara
import com.dorririx.platform.live.pitara.presentation.fragments.CouponPitaraFragment
import com.dorririx.platform.live.pitara.presentation.model.CouponPitara
import com.dorririx.platform.live.pitara.presentation.fragments.PrePitaraFragment
import com.dorririx.platform.live.pitara.presentation.model.PrePitaraModel
import com.dorririx.platform.navigation.presentation.navigator.NavigationNavigator

/**
 * Opens the live page's sheets over the page (LivePageFragment builds it with itself, once it is
 * attached): each sheet is shown in the page's child fragment manager, so it closes with the page.
 * Links and profiles open as any paged list's do (NavigationNavigator).
 */
class LivePageNavigator(private val fragment: Fragment) : NavigationNavigator(fragment.requireActivity()) {

    fun showLanguageSelection(languages: List<LanguageModel>, listener: LanguageSelectionListener) {
        LanguageSelectionFragment.newInstance(languages, listener)
            .show(fragment.childFragmentManager, LANGUAGE_SELECTION_TAG)
    }

    /** The stream's gift button: the gift sheet lists the gifts the viewer can send to the host. */
    fun openGiftSheet(gift: LiveGiftConfigModel) {
        addOverPage(LiveGiftsFragment.newInstance(gift), GIFTS_TAG)
    }

    /** A paid stream's join button: the paywall sheet offers the coins it costs. */
    fun openPaywall(paywall: PaywallConfigModel) {
        PaywallBottomSheetFragment.newInstance(paywall)
            .show(fragment.childFragmentManager, PAYWALL_TAG)
    }

    /** A pitara is coming: its card shows over the page, counting down, until closed. */
    fun showPrePitara(model: PrePitaraModel) {
        addOverPage(PrePitaraFragment.createInstance(model), PRE_PITARA_TAG)
    }

    /**
     * Screens that are no dialog go into the page's child container, on its back stack under
     * their tag (the page's back press reads the top entry's fragment by that name).
     */
    private fun addOverPage(child: Fragment, tag: String) {
        val container = (fragment as? BaseWebFragment)?.childFragmentContainer ?: return
        fragment.childFragmentManager.beginTransaction()
            .add(container.id, child, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    /** The paid stream is open: the pitara shows the coins the viewer got. */
    fun onPaywallTransactionDone(config: PaywallPitaraConfigModel) {
        PaywallPitaraFragment.newInstance(config)
            .show(fragment.childFragmentManager, PAYWALL_PITARA_TAG)
    }

    /** A replay's qualities are loaded: the viewer picks one in the quality sheet. */
    fun showQualities(qualities: List<ReplayVideoQualityModel>) {
        VideoQualityBottomSheetFragment.newInstance().apply { setReplayVideoQualityModels(qualities) }
            .show(fragment.childFragmentManager, VIDEO_QUALITY_TAG)
    }

    /** Another stream is picked (join, a listed stream, a recorded card's CTA): its live link opens. */
    fun openLiveStream(streamId: String?) {
        navigateToUrl(LiveDeeplinkUtil.buildStreamDeeplink(streamId))
    }

    /** A stream named by its channel and stream ids (a viewers list's, a recorded card's) opens. */
    fun navigateToStream(model: LiveChannelStreamIdModel?) {
        openLiveStream(model?.streamId)
    }

    /**
     * A viewer with no name is asked for one before acting on the page: the pop-up opens in the
     * page's child container, tagged as its back-stack entry so the page's back press reaches it.
     */
    fun showGuestUserPopUp() {
        fragment.childFragmentManager.beginTransaction()
            .add(R.id.child_fragment_container, GuestUserPopUpFragment(), GUEST_USER_POP_UP_TAG)
            .addToBackStack(GUEST_USER_POP_UP_TAG)
            .commitAllowingStateLoss()
    }

    /**
     * A stream's card has ended (its widget paused: swiped away, or the page left): the sheets
     * opened over it close; the page stays for the next card.
     */
    fun closeLive() {
        if (!fragment.isAdded) return
        fragment.childFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        val manager = fragment.childFragmentManager
        if (manager.isStateSaved) return
        val overPage = setOf(GIFTS_TAG, PRE_PITARA_TAG, PITARA_REQUEST_TAG, AMA_TAG, TRAILER_PREVIEW_TAG)
        (0 until manager.backStackEntryCount).map { manager.getBackStackEntryAt(it) }
            .firstOrNull { it.name in overPage }
            ?.let { manager.popBackStack(it.id, FragmentManager.POP_BACK_STACK_INCLUSIVE) }
    }

    /**
     * A host's name in the stream header: the host details sheet lists the host and co-hosts,
     * each with a follow button and a picture that opens their profile.
     */
    fun openHostDetails(hostId: String, hosts: List<StreamHost>) {
        HostDetailsBottomSheetFragment.newInstance(hostId, ArrayList(hosts))
            .show(fragment.childFragmentManager, HOST_DETAILS_TAG)
    }

    /** The stream's billboard button: the viewer picks a picture or a message for the host. */
    fun openBillboard(args: BillboardOpenModeArgs) {
        BillboardOpenModeFragment.newInstance(args).show(fragment.childFragmentManager, BILLBOARD_TAG)
    }

    /**
     * An upcoming stream's trailer card: its preview plays over the page, which acts on what the
     * viewer picks there (follow, profile, reminder, live now) through the page's shared view model.
     */
    fun openTrailerPreview(trailerData: TrailerData, tilesConfig: TrailerPreviewProductTilesConfig) {
        addOverPage(TrailerPreviewFragment.newInstance(trailerData, tilesConfig), TRAILER_PREVIEW_TAG)
    }

    /** A pitara is won: its result sheet shows the coins added and what the viewer may do next. */
    fun showPitaraBottomSheet(model: PitaraBottomSheetModel) {
        PitaraCompletionBottomFragment.newInstance(model)
            .show(fragment.childFragmentManager, PITARA_COMPLETION_TAG)
    }

    /**
     * A pitara request: its card (a coin or a coupon pitara's) counts down over the page, then
     * opens for what was won.
     */
    fun showPitaraRequest(model: PitaraRequestModel) {
        when (model.pitara) {
            is CoinPitara -> addOverPage(CoinPitaraFragment.newInstance(model), PITARA_REQUEST_TAG)
            is CouponPitara -> addOverPage(CouponPitaraFragment.newInstance(model), PITARA_REQUEST_TAG)
            else -> Unit
        }
    }

    /**
     * The stream's AMA: its page opens over the page with the question's price; one already open
     * gives way to it.
     */
    fun updateAmaPage(model: AmaPageDataModel?) {
        model ?: return
        fragment.childFragmentManager.popBackStack(AMA_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        addOverPage(AskMeAnythingFragment.newInstance(model), AMA_TAG)
    }

    /** The selfie camera has no entry in this version: nothing opens. */
    fun openSelfie(activity: Activity, config: LiveSelfieConfig) = Unit

    private companion object {
        const val LANGUAGE_SELECTION_TAG = "language_selection"
        const val VIDEO_QUALITY_TAG = "video_quality"
        const val PAYWALL_PITARA_TAG = "paywall_pitara"
        const val GUEST_USER_POP_UP_TAG = "guest_user_pop_up"
        const val PAYWALL_TAG = "paywall"
        const val GIFTS_TAG = "live_gifts"
        const val PRE_PITARA_TAG = "pre_pitara"
        const val PITARA_COMPLETION_TAG = "pitara_completion"
        const val AMA_TAG = "ask_me_anything"
        const val HOST_DETAILS_TAG = "host_details"
        const val BILLBOARD_TAG = "billboard_open_mode"
        const val PITARA_REQUEST_TAG = "pitara_request"
        const val TRAILER_PREVIEW_TAG = "trailer_preview"
    }
}
