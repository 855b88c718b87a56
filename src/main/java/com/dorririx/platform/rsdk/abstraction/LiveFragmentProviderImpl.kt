/*
 * Builds the fragment for a live request by switching on its type. Deeplink and overlay requests
 * become a LivePageFragment, and pager requests become a LivePagerFragment after their tabs are
 * adjusted. Vibe deeplinks become a VibeFragment backed by Koin scopes. The HLS player is used
 * only for vibe requests and the pager state only for pager requests; the other paths ignore them.
 */
package com.dorririx.platform.rsdk.abstraction

import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_vibe_common_api.scopes.VibeViewModelScope
import com.dorririx.lib_vibe_common_api.scopes.VibeViewerScope
import com.dorririx.lib_vibe_ui.presentation.VibeFragment
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.live.page.presentation.fragment.LivePageFragment
import com.dorririx.platform.live.page.presentation.fragment.LivePagerFragment
import com.dorririx.platform.live.providers.VibesDeeplinkUtil
import com.dorririx.platform.rsdk.data.LivePageArgument
import com.dorririx.platform.rsdk.data.LivePageUIConfig
import com.dorririx.platform.rsdk.data.TabType
import com.dorririx.platform.rsdk.util.LiveDeeplinkMode
import com.dorririx.homeImpl.model.LiveOverLay
import com.dorririx.platform.rsdk.util.LiveOverlayRequest
import com.dorririx.platform.rsdk.util.LivePagerState
import com.dorririx.platform.rsdk.util.LiveRequest
import com.dorririx.platform.rsdk.util.PagerRequest
import com.dorririx.platform.rsdk.util.VibeDeeplinkMode
import vibeviewmodel.VibeViewModelHolder
import vibedata.VibeLaunchData
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.homeImpl.shop.HlsPlayer

class LiveFragmentProviderImpl : LiveFragmentProvider, org.koin.core.component.KoinComponent {

    override fun createFragment(request: LiveRequest, hlsPlayerController: HlsPlayer?, livePagerState: LivePagerState?): BaseFragment {
        // This when is used as an expression, so it must cover every LiveRequest subtype; a new
        // subtype will not compile until a branch is added here.
        return when (request) {
            is LiveDeeplinkMode -> createLivePageFragment(request)
            is LiveOverlayRequest -> createOverlayFragment(request.liveOverLay)
            is PagerRequest -> createPagerFragment(request, livePagerState)
            is VibeDeeplinkMode -> createVibesFragment(request, hlsPlayerController)
        }
    }

    /**
     * Opens the deeplink URL on the explore tab without the close cross and outside tab mode; a
     * null argument yields a request whose uri is null.
     */
    private fun createLivePageFragment(liveDeeplinkMode: LiveDeeplinkMode?): BaseFragment {
        // The lazy value is read straight away below, so the registry is still looked up once per
        // call; paginationDisabled is true exactly when the pagination feature is off.
        val liveConfigFeatureRegistry by lazy { FeatureRegistriesComponentHolder.getComponent().liveConfigFeatureRegistry() }

        return LivePageFragment.newInstance(
            LivePageArgument(
                request = Request(
                    uri = liveDeeplinkMode?.url, localData = null, paginationDisabled = !liveConfigFeatureRegistry.paginationFeature().isEnabled
                ),
                uiConfig = LivePageUIConfig(showCross = false, tabType = TabType.ExploreTab)
            ), tabMode = false
        )
    }

    /**
     * Like the deeplink page, but on the live tab and carrying the overlay web URL; tabMode is
     * still false.
     */
    private fun createOverlayFragment(liveOverLay: LiveOverLay): BaseFragment {
        val liveConfigFeatureRegistry by lazy { FeatureRegistriesComponentHolder.getComponent().liveConfigFeatureRegistry() }

        return LivePageFragment.newInstance(
            LivePageArgument(
                request = Request(
                    uri = liveOverLay.url,
                    localData = null,
                    overlayWebUrl = liveOverLay.overlayWebUrl,
                    paginationDisabled = !liveConfigFeatureRegistry.paginationFeature().isEnabled
                ),
                uiConfig = LivePageUIConfig(showCross = false, tabType = TabType.LiveTab),
            ), tabMode = false
        )
    }

    /**
     * The tabs are changed in place before the request reaches the pager fragment; a null tab list
     * leaves the request untouched.
     */
    private fun createPagerFragment(pagerRequest: PagerRequest, livePagerState: LivePagerState?): BaseFragment {
        pagerRequest.tabs?.forEach {
            // With isForYouSelected = true the live tab is selected and the explore and web tabs
            // are not, and false gives the reverse; when livePagerState is null every tab keeps
            // its current selection.
            when (it) {
                is PagerRequest.LiveTab -> {
                    it.isSelected = livePagerState?.isForYouSelected ?: it.isSelected
                }

                is PagerRequest.ExploreTab -> {
                    it.isSelected = livePagerState?.isForYouSelected?.let { !it } ?: it.isSelected
                    // Only the explore and web tabs receive the pager state; the live tab never
                    // gets it.
                    it.livePagerState = livePagerState
                }

                is PagerRequest.WebTab -> {
                    it.isSelected = livePagerState?.isForYouSelected?.let { !it } ?: it.isSelected
                    it.livePagerState = livePagerState
                }
            }
        }

        return LivePagerFragment.newInstance(pagerRequest)
    }

    /**
     * Resolves the viewer scope and, through it, the view-model scope, then resolves the player
     * and the view-model holder inside them with parametersOf, and returns a fragment bound to the
     * view-model scope.
     */
    private fun createVibesFragment(vibeDeeplinkMode: VibeDeeplinkMode, hlsPlayerController: HlsPlayer?): BaseFragment {
        val vibeId = VibesDeeplinkUtil.getStreamId(vibeDeeplinkMode.deeplinkUrl)
        val vibeViewerScope = getKoin().get<VibeViewerScope>()
        val vibeViewModelScope = vibeViewerScope.get<VibeViewModelScope>()

        // The token is read from AuthTokenManager at this moment, autoPlay is off, and startTime
        // is wall-clock milliseconds at the moment the fragment is built.
        val vibeInitData = VibeLaunchData(
            streamId = vibeDeeplinkMode.vibeId,
            playUrl = vibeId,
            setupWithHlsUrl = true,
            authToken = AuthTokenManager.token,
            autoPlay = false,
            startTime = System.currentTimeMillis(),
            entrySource = "deeplink"
        )
        // Resolve the scoped definitions with the player and init data as parameters
        vibeViewerScope.get<HlsPlayer>(parameters = { parametersOf(hlsPlayerController) })
        // Neither returned instance is kept; these gets are made for their effect on the scopes,
        // and they run before newInstance receives vibeViewModelScope.scope.
        vibeViewModelScope.get<VibeViewModelHolder>(parameters = { parametersOf(vibeInitData) })
        return VibeFragment.newInstance(vibeViewModelScope.scope)
    }
}
