package com.dorririx.platform.live.page.presentation.navigator

import androidx.fragment.app.Fragment
import com.dorririx.common.appinit.LanguageModel
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.platform.live.languageSelection.LanguageSelectionFragment
import com.dorririx.platform.live.languageSelection.LanguageSelectionListener
import com.dorririx.platform.live.page.data.dataclass.ReplayVideoQualityModel
import com.dorririx.platform.live.page.presentation.liveviews.VideoQualityBottomSheetFragment
import com.dorririx.platform.live.paywall.PaywallPitaraFragment
import com.dorririx.platform.live.paywall.data.PaywallPitaraConfigModel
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

    /** A stream's card has ended: the page closes the way its own close control closes it. */
    fun closeLive() {
        fragment.activity?.onBackPressed()
    }

    private companion object {
        const val LANGUAGE_SELECTION_TAG = "language_selection"
        const val VIDEO_QUALITY_TAG = "video_quality"
        const val PAYWALL_PITARA_TAG = "paywall_pitara"
    }
}
