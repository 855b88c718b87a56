/*
 * Hosts the explore tab of the live section. It adds a BellaVoSectionFragment child for the feed
 * and routes that feed's callbacks (refresh, impressions, banner ads, tile clicks) to the
 * banner-ads API and the BellaVo logger. It opens live pages either as a Vibe viewer or as a web
 * LivePageFragment. A LivePagerState passed in the arguments is opened once from onViewCreated,
 * and tile clicks build the same state and go through the same openLivePageFromState path. The
 * pendingNavigation flag ties navigation to section adding, while the seen-id lists and the exit
 * flags hold per-visit logging state that resetState clears.
 */
package com.dorririx.platform.live.page.presentation.fragment

import ads.AdsPlacementType
import ads.BannerAdRequest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.paging.compose.LazyPagingItems
import ads.BannerAdsApi
import com.dorririx.core.activities.BaseActivity
import com.dorririx.libBaseUi.BaseFragment
import base.BaseWebFragment
import base.PagerHost
import com.dorririx.bannerads_api.BannerAdsView
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.extentions.safeLast
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.FragmentTransactions
import com.dorririx.common.utils.LiveDeeplinkUtil
import org.koin.androidx.scope.fragmentScope
import com.dorririx.lib_vibe_common_api.scopes.VibeViewModelScope
import com.dorririx.lib_vibe_common_api.scopes.VibeViewerScope
import com.dorririx.lib_vibe_ui.presentation.VibeFragment
import com.dorririx.platform.base.data.models.LocalRequestData
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.explore.BellaVoLoggerImpl
import com.dorririx.platform.explore.ui.fragment.BellaVoSectionFragment
import com.dorririx.platform.explore.ui.fragment.LiveContentHolder
import com.dorririx.platform.live.page.data.dataclass.AnalyticsArgument
import com.dorririx.platform.live.page.presentation.navigator.LivePagerNavigator
import com.dorririx.platform.live.page.presentation.viewmodel.RootActivityViewModel
import com.dorririx.platform.live.providers.VibesDeeplinkUtil
import com.dorririx.platform.rsdk.data.LivePageArgument
import com.dorririx.platform.rsdk.data.LivePageUIConfig
import com.dorririx.platform.rsdk.data.TabType
import com.dorririx.platform.rsdk.util.LivePagerState
import exploreconfig.ExploreFlag
import so.ExploreSectionItem
import so.ExploreVerticalItem
import zi.VibesFeatureFlagUtil
import app.gating.LiveFeatureGates as LiveConfigFeatureRegistry
import app.gating.LiveTabFeatures as LiveTabFeatureRegistry
import com.dorririx.homeImpl.vibe.VibesFeatureRegistry
import navigation.findFragment
import navigation.popBackStackSafely
import navigation.safeFragmentManager
import kotlinx.coroutines.flow.Flow
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import com.dorririx.homeImpl.shop.HlsPlayer
import player.PlayerController
import player.setup
import vibedata.VibeLaunchData
import vibeviewmodel.VibeViewModelHolder
import viewbinding.LiveDestinationBinding

/**
 * Implements PagerHost so LivePagerNavigator can navigate through this fragment when no PagerHost
 * parent exists, and AndroidScopeComponent so it owns a Koin scope tied to its own lifecycle.
 */
class LiveDestinationFragment : BaseWebFragment(), PagerHost, AndroidScopeComponent {

    override val scope: Scope by fragmentScope()

    private val liveTabFeatureRegistry: LiveTabFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.component.liveTabFeatureRegistry()
    }

    private val vibesFeatureRegistry: VibesFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.component.vibesFeatureRegistry()
    }

    private val liveConfigFeatureRegistry: LiveConfigFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.component.liveConfigFeatureRegistry()
    }

    private val bannerAdsApi: BannerAdsApi by lazy {
        // The lazy block runs on the first refresh, loading-state read or ad request from the
        // feed, and the !! throws NullPointerException if componentFlow is still null at that
        // moment.
        PlatformComponentHolder.componentFlow!!.invoke().bannerAdsApi()
    }

    override val childFragmentContainer: FrameLayout by lazy {
        binding.fragmentContainer
    }

    private val livePagerNavigator: LivePagerNavigator by lazy {
        // A parent that is a PagerHost takes the navigation, so pages open at pager level;
        // otherwise this fragment hosts them in its own child container.
        LivePagerNavigator(parentFragment as? PagerHost ?: this)
    }

    private val bellaVoLogger: BellaVoLoggerImpl by lazy {
        BellaVoLoggerImpl()
    }

    /**
     * Makes sure onTabPaused is logged at most once per visit, whether it comes from onPause or
     * from a visibility change; resetState clears it when the tab is shown again.
     */
    private var tabChangeLogged = false
    /**
     * Selects the "back_press" reason instead of "tab_change" in logExitReason; resetState clears
     * it.
     */
    private var backPressed = false
    private lateinit var rootActivitySharedViewModel: RootActivityViewModel
    lateinit var binding: LiveDestinationBinding
    private var exploreSection: BellaVoSectionFragment? = null
    /**
     * Set when a live page is opened. The next ensureSectionAdded call only clears it and skips
     * adding the explore section, so the feed is not attached under a page that is opening.
     */
    private var pendingNavigation = false
    /**
     * Never changed in this class, so isPrimaryPage always reports true.
     */
    private var primaryPage = true

    /**
     * Read during construction from the explore config JSON. When true, the first resetState logs
     * the tab as opened by "default" and then clears it, so every later opening is logged as a
     * bottom-nav click.
     */
    private var defaultTabSelected = parseExploreFlag(liveTabFeatureRegistry.exploreConfig.stringValue)

    private val backStackListener: FragmentManager.OnBackStackChangedListener by lazy {
        FragmentManager.OnBackStackChangedListener {
            val fm = safeFragmentManager() ?: return@OnBackStackChangedListener
            val fragmentList = fm.fragments.filterIsInstance<BaseWebFragment>()
            // Only the last base fragment in the stack is marked as visible on top
            val lastFragment = fragmentList.safeLast()
            fragmentList.forEach {
                // Example: for base fragments [A, B, C] in the manager, only C gets true and A and
                // B get false; an empty list changes nothing.
                val visible = it == lastFragment
                it.setLastInStack(visible)
            }
        }
    }

    private val exploreTabListener: LiveContentHolder by lazy {
        object : LiveContentHolder {
            override fun onRefresh() {
                bannerAdsApi.refresh()
            }

            override val isLoadingFlow: Flow<Boolean>
                get() = bannerAdsApi.isLoadingFlow()

            override fun onItemsLoaded(items: LazyPagingItems<ExploreVerticalItem>?) {
                ensureSectionAdded()
            }

            override fun onItemImpression(
                source: String?,
                widgetType: String?,
                section: String?,
                sectionRank: String?,
                item: ExploreSectionItem?
            ) {
                // Each item id is logged once per visit; the list is cleared in resetState, so the
                // same tile can be logged again after the tab is reopened.
                if (seenItemIds.contains(item?.itemId)) {
                    return
                }
                seenItemIds.add(item?.itemId ?: "")
                bellaVoLogger.logShowTileImpression(
                    source,
                    widgetType,
                    section,
                    sectionRank,
                    item
                )
            }

            override fun onItemsRetry(items: LazyPagingItems<ExploreSectionItem>?) {
                items?.retry()
            }

            /**
             * Every banner slot in the feed asks for an Explore placement ad tagged with the
             * current explore session id.
             */
            override fun onBannerAdReady(bannerAdsView: BannerAdsView) {
                bannerAdsApi.loadAd(
                    bannerAdsView,
                    BannerAdRequest(
                        firstBannerPlacementType = AdsPlacementType.Explore,
                    ).build(),
                    null,
                    bellaVoLogger.exploreTabSessionId
                )
            }

            override fun onStreamTileClick(
                item: ExploreSectionItem?,
                section: String?,
                sectionRank: String?,
                sectionID: String?,
                tileRank: String?,
                widgetType: String?
            ) {
                // The same true value is used for both pointToBff and playRecorded (the state's
                // fetchFromLocal).
                val newPageState = true
                // urlEndPoint is built from the stream id, for example streamId 42 gives
                // "live/consumption/v2/stream/42"; a null item yields nulls, which
                // openLivePageFromState then rejects.
                val state = LivePagerState(
                    channelId = item?.channelId,
                    streamId = item?.streamId,
                    urlEndPoint = "live/consumption/v2/stream/${item?.streamId}",
                    pointToBff = newPageState,
                    sessionId = bellaVoLogger.exploreTabSessionId,
                    entrySourceVibe = "Tile_click",
                    showType = item?.showType,
                    fetchFromLocal = newPageState,
                    playUrl = item?.playUrl,
                    isLive = item?.isLive,
                    section = section,
                    sectionRank = sectionRank,
                    sectionId = sectionID,
                    tileRank = tileRank,
                    isNonVibe = item?.isNonVibe
                )
                // The parent pager gets the state before opening, so it receives it even when the
                // open returns early because an id is missing.
                notifyPagerFragment(state)
                openLivePageFromState(state)
                bellaVoLogger.logShowTileClick(
                    sectionRank,
                    tileRank,
                    sectionID,
                    widgetType,
                    item
                )
            }

            override fun onSectionViewed(
                source: String?,
                widgetType: String?,
                section: String?,
                sectionRank: String?,
                sectionID: String,
                sessionId: String?,
                widgetName: String?,
            ) {
                if (seenSectionIds.contains(sectionID)) {
                    return
                }
                seenSectionIds.add(sectionID)
                bellaVoLogger.logExploreFeedSection(
                    source,
                    widgetType,
                    section,
                    sectionRank,
                    sessionId,
                    widgetName
                )
            }

            /**
             * The end of the feed page starts a new logging session, so later events carry a new
             * exploreTabSessionId.
             */
            override fun onPageEnd() {
                bellaVoLogger.resetTabSession()
            }
        }
    }

    private val seenSectionIds = ArrayList<String>()
    private val seenItemIds = ArrayList<String>()

    /**
     * A showType of "lst", in any case (for example "LST"), gets the channel deeplink; any other
     * value, including null, gets the recorded-stream URL for the stream id.
     */
    private fun buildLiveUrl(showType: String?, channelId: String?, streamId: String?): String {
        return if (showType.equals("lst", true)) {
            LiveDeeplinkUtil.buildChannelDeeplink(channelId)
        } else {
            "https://www.livevideo.example/watchlive/recorded/$streamId"
        }
    }

    private fun notifyPagerFragment(state: LivePagerState) {
        (parentFragment as? LivePagerFragment)?.broadcastPagerState(state)
    }

    private fun logVisibilityChange(visible: Boolean) {
        if (visible) {
            bellaVoLogger.onTabResumed("bottom_nav_bar")
        }
        if (!visible && !tabChangeLogged) {
            tabChangeLogged = true
            bellaVoLogger.onTabPaused("tab_change")
        }
    }

    private fun logExitReason() {
        if (!tabChangeLogged) {
            tabChangeLogged = true
            if (backPressed) bellaVoLogger.onTabPaused("back_press")
            else bellaVoLogger.onTabPaused("tab_change")
        }
    }

    /**
     * An absent config, or one whose parsed object is null, counts as false.
     */
    private fun parseExploreFlag(exploreJsonString: String?): Boolean {
        val exploreObj = GsonParser.fromJson(
            exploreJsonString,
            ExploreFlag::class.java
        )
        return exploreObj?.enabled ?: false
    }

    private fun openLivePageFromState(state: LivePagerState?) {
        // Both ids must be non-empty; otherwise nothing opens and pendingNavigation keeps its
        // value.
        if (state == null || state.streamId.isNullOrEmpty() || state.channelId.isNullOrEmpty()) return
        // An isNonVibe of null counts as Vibe content, so only an explicit true sends the stream
        // to the web page path.
        if (VibesFeatureFlagUtil.isVibesEnabled(vibesFeatureRegistry) && state.isNonVibe != true) {
            pendingNavigation = true

            val vibeFragmentScope: VibeViewerScope = get()
            val vibeScope: VibeViewModelScope = vibeFragmentScope.get()

            val vibeInitData = VibeLaunchData(
                channelId = state.channelId,
                streamId = state.streamId,
                urlEndPoint = state.urlEndPoint,
                pointToBff = state.pointToBff,
                authToken = AuthTokenManager.token,
                exploreSessionNumber = bellaVoLogger.exploreTabSessionId,
                startTime = System.currentTimeMillis(),
                entrySource = state.entrySourceVibe,
                showType = state.showType,
                playRecorded = state.fetchFromLocal,
                playUrl = state.playUrl,
                isLive = state.isLive
            )
            // The shared player is prepared with the URL and live flag before HlsPlayer is
            // resolved with that same stream below.
            liveRepository.currentStream().setup(state.playUrl, isLive = state.isLive)

            // Resolved here with these parameters, so the scoped player and view-model holder are
            // created with this stream's data before the VibeFragment opens over vibeScope.scope.
            vibeFragmentScope.get<HlsPlayer> {
                parametersOf(liveRepository.currentStream())
            }

            vibeScope.get<VibeViewModelHolder> {
                parametersOf(vibeInitData)
            }

            // Under a BaseActivity the Vibe screen is added at activity level; any other host gets
            // it through the pager navigator under the "livePageFragment" tag.
            if (activity is BaseActivity) {
                AppContextHolder.addFragment(requireActivity(), VibeFragment.newInstance(vibeScope.scope), true, -1, true)
            } else {
                livePagerNavigator.navigate(
                    VibeFragment.newInstance(vibeScope.scope),
                    "livePageFragment"
                )
            }
        } else {
            pendingNavigation = true

            val url = buildLiveUrl(state.showType, state.channelId, state.streamId)
            // The local-data key joins section id and stream id, for example "s1" and "42" give
            // "s142"; if either is null, no local data is sent.
            val extras =
                "${state.sectionId}${state.streamId}".takeIf { state.sectionId != null && state.streamId != null }
                    ?.let { LocalRequestData(it) }
            openLivePage(
                url, extras, AnalyticsArgument(
                    exploreTabSessionId = bellaVoLogger.exploreTabSessionId,
                    entrySource = state.section,
                    sectionRank = state.sectionRank,
                    tileRank = state.tileRank
                )
            )
        }
    }

    /**
     * Starts a new tab visit: clears the dedupe lists and exit flags, logs the opening, and marks
     * the shared source as "tab_change". It needs rootActivitySharedViewModel, so it must run
     * after onCreate assigns it.
     */
    private fun resetState() {
        seenSectionIds.clear()
        seenItemIds.clear()
        tabChangeLogged = false
        backPressed = false
        if (!defaultTabSelected) {
            bellaVoLogger.onTabOpened("bottom_nav_bar")
            bellaVoLogger.logExploreTabClick()
        } else {
            bellaVoLogger.onTabOpened("default")
            defaultTabSelected = false
        }
        rootActivitySharedViewModel.source = "tab_change"
    }

    /**
     * Called from both the feed's load callback and primary visibility. One pending navigation
     * absorbs exactly one call; later calls add the section if it is missing.
     */
    private fun ensureSectionAdded() {
        if (pendingNavigation) {
            pendingNavigation = false
        } else {
            addLiveDestination()
        }
    }

    private fun addLiveDestination() {
        val fm = childFragmentManager
        // Returns early if a BellaVoSectionFragment child already exists, so repeated visibility
        // and load callbacks add the section only once.
        if (fm.findFragment { it is BellaVoSectionFragment } != null) return

        val transaction = childFragmentManager.beginTransaction()
        // Comes from newInstance; a missing argument bundle means no branding.
        val isBrandingNeeded = arguments?.getBoolean("isBrandingNeeded") ?: false
        exploreSection = BellaVoSectionFragment.newInstance(isBrandingNeeded).apply {
            setContentHolder(exploreTabListener)
            setOnCreateCallback(bellaVoLogger)
        }
        exploreSection?.let { fragment ->
            transaction.replace(binding.exploreContainer.id, fragment, "LiveDestinationFragment")
            // The listener and logger are attached before commit, so the section reports to this
            // fragment from its first callbacks.
            FragmentTransactions.commitSafely(transaction)
        }
    }

    /**
     * Opens a web live page over the tab; when the fragment is not attached it does nothing and
     * leaves pendingNavigation unchanged.
     */
    fun openLivePage(url: String?, data: LocalRequestData?, argument: AnalyticsArgument?) {
        if (!isAdded) return
        pendingNavigation = true
        var fetchFromLocalEnabled = liveConfigFeatureRegistry.localFetchFeature.isEnabled
        // tabMode false and TabType.ExploreTab mark the page as opened from the explore tab
        // instead of as a tab of its own.
        val fragment = LivePageFragment.newInstance(
            LivePageArgument(
                request = Request(
                    url,
                    localData = data
                ),
                uiConfig = LivePageUIConfig(true, tabType = TabType.ExploreTab),
                analyticsArgument = argument
            ),
            tabMode = false
        )
        // The page opened over the tab is what the user sees: it is handed focus (and loads) once resumed.
        fragment.setFocus(true)
        livePagerNavigator.navigate(
            fragment,
            "livePageFragment"
        )
    }

    /**
     * Always opens the Vibe viewer from the deeplink's path, stream id and source, without
     * checking the Vibes flag. There is no channel id, the request goes to the BFF and recorded
     * playback is off. Unlike openLivePageFromState, it neither sets pendingNavigation nor calls
     * setup on the current stream.
     */
    fun openVibesDeeplink(deepLink: String?) {
        if (!isAdded) return
        if (deepLink == null) {
            return
        }
        val uri = VibesDeeplinkUtil.getLiveConsumptionPath(deepLink)
        val id = VibesDeeplinkUtil.getStreamId(deepLink)
        val source = VibesDeeplinkUtil.getSource(deepLink)

        val vibeFragmentScope: VibeViewerScope = get()
        val vibeScope: VibeViewModelScope = vibeFragmentScope.get()

        val vibeInitData = VibeLaunchData(
            channelId = null,
            streamId = id,
            urlEndPoint = uri,
            pointToBff = true,
            authToken = AuthTokenManager.token,
            exploreSessionNumber = bellaVoLogger.exploreTabSessionId,
            startTime = System.currentTimeMillis(),
            entrySource = "deeplink",
            playRecorded = false,
            entrySourceDeeplink = source
        )

        vibeFragmentScope.get<HlsPlayer> {
            parametersOf(liveRepository.currentStream())
        }

        vibeScope.get<VibeViewModelHolder> {
            parametersOf(vibeInitData)
        }

        if (activity is BaseActivity) {
            AppContextHolder.addFragment(requireActivity(), VibeFragment.newInstance(vibeScope.scope), true, -1, true)
        } else {
            livePagerNavigator.navigate(
                VibeFragment.newInstance(vibeScope.scope),
                "livePageFragment"
            )
        }
    }

    override fun isPrimaryPage(): Boolean {
        return primaryPage
    }


    /**
     * Injected lazily through Koin; its currentStream() is the player handed to HlsPlayer in both
     * Vibe launch paths.
     */
    private val liveRepository: PlayerController by inject()


    /**
     * Showing the tab adds the section if needed and resumes it; hiding it only pauses the
     * section, which stays attached.
     */
    override fun onPrimaryVisibilityChanged(visible: Boolean) {
        if (visible) {
            ensureSectionAdded()
            exploreSection?.onResume()
        } else {
            exploreSection?.onPause()
        }
    }

    /**
     * Forwards visibility to the open live page found by its tag in the parent manager. A return
     * after a logged exit starts a new visit through resetState before the resume is logged.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        if (isAdded) {
            val fragment = parentFragmentManager.findFragmentByTag("livePageFragment")
            (fragment as? BaseWebFragment)?.onVisibilityChanged(isVisible)
        }
        if (isVisible && tabChangeLogged) {
            resetState()
        }
        logVisibilityChange(isVisible)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so the source value written in resetState is shared with other
        // fragments of the same activity.
        rootActivitySharedViewModel = ViewModelProvider(requireActivity())[RootActivityViewModel::class.java]

        // Both calls run here, once per fragment instance; resetState logs the first opening of
        // the tab.
        setPagerIndex(0)
        resetState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LiveDestinationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        exploreSection?.onPause()
        // Logs the exit once; a later visibility change to hidden finds tabChangeLogged already
        // set and logs nothing more.
        logExitReason()
    }

    override fun onResume() {
        super.onResume()
        exploreSection?.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and removed in onStop, so last-in-stack updates are received only
        // while the fragment is started.
        safeFragmentManager()?.addOnBackStackChangedListener(backStackListener)
    }

    override fun onStop() {
        // Removed before super.onStop so that no back-stack change reaches this listener during or
        // after stopping.
        safeFragmentManager()?.removeOnBackStackChangedListener(backStackListener)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val state = arguments?.getParcelable<LivePagerState>("livePagerState")
        // Removed once it is read, so a recreated view does not open the same page a second time.
        arguments?.remove("livePagerState")
        openLivePageFromState(state)
    }

    override fun onBackPressed(): Boolean {
        if (childFragmentManager.backStackEntryCount > 0) {
            val tag =
                childFragmentManager.getBackStackEntryAt(childFragmentManager.backStackEntryCount - 1).name
            val topFragment = childFragmentManager.findFragmentByTag(tag)
            // The top fragment handles back first (a page closes its own sheet): its entry is
            // popped only when it may close, and the press ends here either way.
            if (topFragment is BaseFragment) {
                if (topFragment.onBackPressed()) childFragmentManager.popBackStackSafely()
                return false
            }
        } else {
            // With an empty child stack, the same top-fragment check runs on the activity's back
            // stack.
            activity?.supportFragmentManager?.let { supportFragmentManager ->
                val count = supportFragmentManager.backStackEntryCount
                if (count > 0) {
                    val tag = supportFragmentManager.getBackStackEntryAt(count - 1).name
                    val topFragment = supportFragmentManager.findFragmentByTag(tag)
                    if (topFragment is BaseFragment) {
                        if (topFragment.onBackPressed()) supportFragmentManager.popBackStackSafely()
                        return false
                    }
                }
            }
        }
        // Reached when no back stack has an entry or the top entry is not a BaseFragment; the base
        // class then decides.
        return super.onBackPressed()
    }

    companion object {
        /**
         * The state may be null, in which case onViewCreated opens nothing and only the explore
         * feed is shown.
         */
        fun newInstance(isBrandingNeeded: Boolean, livePagerState: LivePagerState?): LiveDestinationFragment {
            val fragment = LiveDestinationFragment()
            fragment.arguments = Bundle().apply {
                putBoolean("isBrandingNeeded", isBrandingNeeded)
                putParcelable("livePagerState", livePagerState)
            }
            return fragment
        }
    }
}
