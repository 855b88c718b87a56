/*
 * Hosts a snapping story feed on NavigationFragment. It wires a FeedAdapter, a fragment-scoped
 * FeedViewModel and a listener that combines the view model's data listener and logger with the
 * activity-wide feed listener and a navigator. onViewCreated stores the parcelled FeedArgument in
 * the view model before the base class sets up the list. startDataObservation then subscribes to
 * likes, polls, state, config and in-app broadcasts, and each push rebuilds paging data for the
 * adapter. Video auto-play is switched off on start, stop and filter changes and back on when the
 * fragment becomes visible, and focus changes remember which profile sat on top so a visit can be
 * broadcast later.
 */
package com.dorririx.appComponent.feed.fragment

import adapter.FeedAdapter
import agegender.AgeGenderMeta
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.feed.data.models.FeedArgument
import com.dorririx.appComponent.feed.data.source.LikeDataSource
import com.dorririx.appComponent.feed.data.source.PollDataSource
import com.dorririx.appComponent.feed.presentation.FeedNavigator
import com.dorririx.appComponent.feed.presentation.callback.FeedViewListenerImp
import com.dorririx.appComponent.feed.presentation.viewmodel.FeedViewModel
import com.dorririx.appComponent.util.UserIdProvider
import com.dorririx.common.extentions.safeGet
import com.dorririx.common.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.LoginRequireAction
import com.dorririx.common.guestlogin2.SignUpAction
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.tracker.DorririxTrackerWrapper
import com.dorririx.common.user.UserManager
import com.dorririx.core.activities.BaseActivity
import com.dorririx.platform.base.data.datasource.DataBroadcastSource
import com.dorririx.platform.base.data.models.InAppData
import com.dorririx.platform.base.data.models.StoryInteractionData
import common.util.setVisible
import com.dorririx.platform.live.page.presentation.viewmodel.RootActivityViewModel
import com.dorririx.platform.navigation.presentation.fragment.NavigationFragment
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import databinding.FeedBinding
import feed.AppConfigRefresher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import models.FeedPage
import utils.orFalse

class FeedFragment : NavigationFragment(),
    FeedPageSource {

    companion object {
        /**
         * Stores the argument under the key "arg", the same key onViewCreated reads; a fragment
         * built without it navigates back instead of loading.
         */
        fun newInstance(feedArgument: FeedArgument): FeedFragment {
            return FeedFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("arg", feedArgument)
                }
            }
        }
    }

    private lateinit var binding: FeedBinding

    /**
     * Fetched on first use; the `!!` throws a NullPointerException if AppComponentHolder has no
     * dependencies registered at that point.
     */
    private val videoPlayerManager by lazy {
        AppComponentHolder.getDependencies()!!.invoke().getVideoPlayerManager()
    }

    override fun getAdapter(): FeedAdapter = navigationAdapter

    /**
     * The lazy initializer calls requireContext, so the first access must happen while the
     * fragment is attached; it also forces creation of the view listener.
     */
    private val navigationAdapter by lazy {
        FeedAdapter(requireContext(), getViewListener())
    }

    private val feedViewModel: FeedViewModel by viewModels()

    private val rootActivityViewModel: RootActivityViewModel by activityViewModels()

    private val feedNavigator by lazy {
        FeedNavigator(requireActivity() as BaseActivity)
    }

    override fun getViewModel(): FeedViewModel = feedViewModel

    /**
     * Creating this also creates feedNavigator, which casts the host activity to BaseActivity and
     * throws ClassCastException under any other host.
     */
    private val navigationViewListener by lazy {
        FeedViewListenerImp(
            this,
            feedViewModel.getFeedDataListener(),
            feedNavigator,
            getScrollListener(),
            rootActivityViewModel.getGlobalFeedDataListener(),
            feedViewModel.getFeedLogger()
        )
    }

    override fun getViewListener(): FeedViewListenerImp = navigationViewListener

    override fun sendAgeGenderToServer(
        ageGenderMetaData: AgeGenderMeta?,
        toRemove: Boolean,
        skip: Boolean
    ) {
        // Each emission maps to a loading flag where only Loading counts as loading, so a Loading
        // then Success sequence redraws the widget twice, first with true and then with false,
        // unless skip is set.
        lifecycleScope.launch {
            feedViewModel.sendAgeGender(ageGenderMetaData).collect { result ->
                val isLoading = when (result) {
                    is NetworkResult.Success, is NetworkResult.Failure, is NetworkResult.Error -> false
                    NetworkResult.Loading -> true
                }
                if (!skip) {
                    feedViewModel.updateAgeGenderWidget(ageGenderMetaData, isLoading) {
                        navigationAdapter.submitData(lifecycle, it)
                    }
                }
                // On success, drop the items that belong to the submitted age/gender entry
                if (toRemove && result is NetworkResult.Success) {
                    // Requiring a non-null id keeps the predicate from matching every item whose
                    // own id is also null.
                    if (ageGenderMetaData?.id != null) {
                        removeItems { config -> config.id == ageGenderMetaData.id }
                    }
                }
            }
        }
    }

    override fun onSignUpClicked() {
        // After the sign-up login completes, the feed is reset through onFilterChanged(null),
        // which also stops playback and clears isSnapped.
        LoginInterceptorOwner(requireActivity()).requireLogin(SignUpAction()) {
            onFilterChanged(null)
        }
    }

    override fun onGenderSelected(genderId: String?, ageGenderMetaData: AgeGenderMeta?) {
        lifecycleScope.launch {
            feedViewModel.submitWithMetadata(genderId, ageGenderMetaData) {
                navigationAdapter.submitData(lifecycle, it)
            }
        }
    }

    /**
     * Runs the base snap handler first, then records jPos as the adapter's current position and
     * marks the feed as snapped, which isAutoPlayActive requires.
     */
    private val onSnap: ((Int, Int) -> Unit) = { iPos, jPos ->
        super.getOnSnap().invoke(iPos, jPos)
        navigationAdapter.setCurrentPosition(jPos)
        isSnapped = true
    }

    /**
     * Stays false until the first snap and is cleared again by onFilterChanged.
     */
    private var isSnapped: Boolean = false

    private var pendingOtherProfileId: String? = null

    /**
     * Looks up the top back-stack entry's fragment by using the entry name as a tag; with an empty
     * back stack the fragment is null and no profile id is recorded.
     */
    private val onFragmentFocusChange: (Boolean) -> Unit = { isGainingFocus ->
        val fragment = parentFragmentManager.let { fm ->
            if (fm.backStackEntryCount > 0) {
                fm.findFragmentByTag(fm.getBackStackEntryAt(fm.backStackEntryCount - 1).name)
            } else {
                null
            }
        }

        // Remember whose profile is on top so the visit can be reported once the feed is visible again
        if (!isGainingFocus && fragment is UserIdProvider) {
            pendingOtherProfileId = fragment.userId
        }

        if (isGainingFocus) {
            // The resume callback fires only when the adapter's filter is null or empty.
            if (navigationAdapter.filter.isNullOrEmpty()) {
                getViewListener().onResumeVisible()
            }
        } else {
            // Losing focus ends the page view and resets the player so nothing keeps playing
            // underneath.
            getViewListener().onPageLeave()
            videoPlayerManager.reset()
        }
    }

    override fun getVisibilityCallback(): (Boolean) -> Unit = onFragmentFocusChange

    override fun getOnSnap(): ((Int, Int) -> Unit) = onSnap

    /**
     * A non-negative focused position is consumed once: the focus eid is cleared in both the
     * adapter and the argument, then the pager scrolls there. For example, position 3 scrolls to
     * and returns 3, while -1 returns getItemCount() instead.
     */
    override fun getCurrentPosition(): Int {
        var position = navigationAdapter.focusedPosition()
        if (position >= 0) {
            navigationAdapter.setFocusEid(null)
            feedViewModel.getFeedArgument()?.activeEid = null
            observablePagerSnapHelper.scrollTo(position)
        } else {
            position = getItemCount()
        }
        return position
    }

    override fun applyFilter(url: String?) {
        // Compares the url's not_eid with the current story's eid. With "?not_eid=a" while "a" is
        // showing, the feed stays and jumps to the position of "a"; with any other value, the
        // request uri is replaced and the adapter refreshed.
        val notEid = Uri.parse(url).getQueryParameter("not_eid")
        if (notEid != feedViewModel.getCurrentState()?.getCurrentEid()) {
            feedViewModel.getFeedArgument()?.request?.uri = url
            refreshAdapter()
        } else {
            val gotIt = navigationAdapter.findPositionByEid(notEid)
            setCurrentPage(gotIt)
            observablePagerSnapHelper.scrollTo(gotIt)
        }
    }

    override fun getChannelId(): String? {
        return feedViewModel.getFeedArgument()?.getChannelId()
    }

    /**
     * Asks the adapter for requiredSize stories starting at offset getItemCount() and returns null
     * when that page is null or empty.
     */
    override fun buildFeedPage(requiredSize: Int): FeedPage? {
        val stories = navigationAdapter.getStoriesPage(getItemCount(), requiredSize)
        if (stories.isNullOrEmpty()) return null
        val firstStory = stories.safeGet(0)
        val firstEid = firstStory?.eid
        // Missing labels become empty strings so the list keeps one entry per story.
        val list = ArrayList(stories.map { it.metaData?.label ?: "" })
        val title = feedViewModel.getCurrentState()?.getMeta()?.title

        val originUrl =
            feedViewModel.getFeedArgument()?.request?.uri
        return FeedPage(list, title, originUrl, firstEid)
    }

    override suspend fun checkForNavigationResume(): Boolean {
        // An empty snapshot skips the check; otherwise shouldResetFeed runs on the IO dispatcher,
        // and a true result resets the feed before being returned.
        val shouldResetFeed = if (navigationAdapter.snapshot().isEmpty()) {
            false
        } else {
            withContext(Dispatchers.IO) {
                feedViewModel.shouldResetFeed()
            }
        }
        if (shouldResetFeed) {
            onFilterChanged(null)
        }
        return shouldResetFeed
    }

    override fun requireLogin(
        action: LoginRequireAction?, block: () -> Unit
    ) {
        val activity = requireActivity()
        LoginInterceptorOwner(activity).requireLogin(action, block)
    }

    override fun onStop() {
        // Auto-play is disabled before the base class stops.
        videoPlayerManager.setAutoPlayActive(false)
        super.onStop()
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // Ignored while not added. Becoming visible re-enables auto-play and, if still visible
        // with a recorded profile id, broadcasts the visit.
        if (!isAdded) return
        super.onVisibilityChanged(isVisible)
        if (isVisible) {
            videoPlayerManager.setAutoPlayActive(true)
            if (isVisibleNow() && pendingOtherProfileId != null) {
                broadcastOtherProfileVisit()
            }
        }
    }

    private fun broadcastOtherProfileVisit() {
        // The pending id is cleared before launching, so a second visibility change cannot
        // broadcast the same visit twice.
        val id = pendingOtherProfileId
        pendingOtherProfileId = null
        lifecycleScope.g {
            // Waits 200 ms before reading the current state. The broadcast goes out only when the
            // id equals the current owner eid and differs from the logged-in user's eid; for
            // example, pending "u1", owner "u1" and self "u2" broadcasts with the current story
            // eid.
            delay(200)
            if (id == null || id != feedViewModel.getCurrentState()
                    ?.getOwnerEid() || id == UserManager.getInstance().eid) {
                return@g
            }

            DataBroadcastSource.broadcastData(
                "STORY_INTERACTION",
                StoryInteractionData(feedViewModel.getCurrentState()?.getCurrentEid(), "other_profile_visit", "STORY_INTERACTION")
            )

        }
    }

    override fun onRetry() {
        trackRetryClick("retry_clicked")
        super.onRetry()
    }

    private fun trackRetryClick(eventName: String) {
        // e_action is always sent, and user_eid only when a logged-in user with an eid exists.
        val props = mutableMapOf<String, String>()
        props["e_action"] = "feed_retry_clicked"
        UserManager.getInstance().loginUser?.eid?.let { props["user_eid"] = it }
        DorririxTrackerWrapper.logEvent(eventName, props)
    }

    override fun isAutoPlayActive(): Boolean {
        // Needs a snap since the last filter change and a pager position other than 0.
        return isSnapped && observablePagerSnapHelper.position != 0
    }

    override fun onFilterChanged(filter: String?) {
        // Playback is reset and the snap flag cleared before the base class applies the filter.
        videoPlayerManager.reset()
        videoPlayerManager.setAutoPlayActive(false)
        isSnapped = false
        super.onFilterChanged(filter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both are assigned before super.onCreate so they are already set when the base onCreate
        // runs.
        screenName = "FeedFragment"
        setPreloadCount(0)
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        super.initViews()
        val feedArgument = feedViewModel.getFeedArgument()
        // Restores the focus eid from the argument so getCurrentPosition can jump to that story.
        navigationAdapter.setFocusEid(feedArgument?.activeEid)
        setupStoryTopView()
    }

    override suspend fun startDataObservation() {
        // Guards against subscribing to the same sources twice.
        if (isDataObserving()) return
        super.startDataObservation()

        lifecycleScope.g {
            LikeDataSource.getLikesState().collect { data ->
                data?.let {
                    // Null like states are skipped; otherwise the rebuilt paging data replaces the
                    // adapter's data.
                    feedViewModel.submitLikes(data) {
                        navigationAdapter.submitData(lifecycle, it)
                    }
                }
            }
        }

        // Shows the rate-me dialog once when the channel meta asks for it, and keeps the title in sync
        lifecycleScope.g {
            feedViewModel.getStateFlow().collect { data ->
                data?.getMeta()?.let { meta ->
                    if (meta.isRateMeEligible() == true) {

                        // The flag is cleared on the meta before asking for a review, so later
                        // emissions carrying the same meta do not show the dialog again.
                        meta.setRateMeEligible(false)
                        feedViewModel.getFeedLogger().logEvent("Show_Rate_Me_Dialog")

                        val showRateMeDialog = feedNavigator.requestInAppReview()

                        feedViewModel.getFeedLogger().logValue("Rate_Me_Status", showRateMeDialog)
                        feedViewModel.saveRateMeStatus(showRateMeDialog)

                    }
                }
                // Updated for every emission, including null when the state or its meta is null.
                binding.storyTopView.channelName.text = data?.getMeta()?.title
            }
        }

        lifecycleScope.g {
            PollDataSource.getPollFlow().collect { creative ->
                if (creative != null) {
                    // Null poll creatives are skipped.
                    feedViewModel.submitPoll(creative) {
                        navigationAdapter.submitData(lifecycle, it)
                    }
                }
            }
        }

        lifecycleScope.g {
            DataBroadcastSource.getOrCreateFlow("APP_CONFIG_LOAD")
                ?.collectLatest {
                    AppConfigRefresher.refresh(feedViewModel.getFeedState())
                }
        }

        // Show or remove the in-app widget when in-app data is broadcast.
        lifecycleScope.g {
            DataBroadcastSource.getLiveData("in_app_data")
                ?.observe(viewLifecycleOwner) { data ->
                    if (data is InAppData) {
                        // isShown and isClosed are checked independently; when both are non-null,
                        // both callbacks fire, shown first.
                        data.isShown?.let {
                            getViewListener().onWidgetLifecycleChanged(
                                getItemCount(),
                                WidgetViewLifecycle(4, true)
                            )
                        }
                        data.isClosed?.let {
                            getViewListener().onWidgetLifecycleChanged(
                                getItemCount(),
                                WidgetViewLifecycle(3)
                            )
                        }
                    }
                }
        }

    }

    private fun setupStoryTopView() {
        // The top bar is visible only when showBack is true; null counts as false.
        binding.storyTopView.topLayoutViewGroup.setVisible(feedViewModel.getFeedArgument()?.showBack.orFalse())
        binding.storyTopView.backButton.setOnClickListener { navigateBack() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is told it is detached after the base class has finished destroying.
        getViewListener().onViewDetached()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigns the lateinit binding; any earlier access throws
        // UninitializedPropertyAccessException.
        binding = FeedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Auto-play stays off after starting until onVisibilityChanged reports the fragment
        // visible.
        videoPlayerManager.setAutoPlayActive(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val feedArgument = arguments?.getParcelable<FeedArgument>("arg")
        // Without an argument, the fragment backs out and returns before super.onViewCreated, so
        // base list setup never runs.
        if (feedArgument == null) {
            activity?.onBackPressed()
            return
        }
        // The argument and views are registered before the base onViewCreated so its setup finds
        // them in place.
        feedViewModel.setFeedArgument(feedArgument)
        setRecycleView(binding.feedRecycleView)
        setLoadingWidgetView(binding.feedLoader)
        super.onViewCreated(view, savedInstanceState)
    }
}
