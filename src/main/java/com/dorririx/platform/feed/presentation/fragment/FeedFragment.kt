/*
 * Shows a vertically paged feed in a RecyclerView that snaps one item at a time, filled from a
 * paging flow of a per-fragment feed view model. Snap events, back-stack changes in the parent and
 * child fragment managers, and a focus flow from an activity-scoped view model all lead into one
 * listener. That listener receives widget-visibility, scroll and focus notifications, while the
 * shared video player is paused or deactivated as focus moves. Data observation starts only when
 * focus is first gained and runs on the view's lifecycle scope, guarded by a flag that
 * onDestroyView resets. Reloads, deep links and resume checks move the pager back to position 0
 * and resubmit paging data.
 */
package com.dorririx.platform.feed.presentation.fragment

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.ads.AdsManager
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.analytics.events.tracking.AnalyticsTracker
import com.dorririx.core.auth.model.LoginRequest
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.core.kotlinExtensions.createStackListener
import com.dorririx.core.kotlinExtensions.isFragmentVisible
import com.dorririx.core.util.AppContext
import com.dorririx.core.util.BaseFragment
import com.dorririx.core.util.LoginUserConfig
import com.dorririx.platform.ui.recycler.snap.ObservablePagerSnapHelper
import com.dorririx.platform.ui.lifecycle.Widget
import com.dorririx.platform.base.data.datasource.DataBroadcastSource
import com.dorririx.platform.base.data.models.BroadCastData
import com.dorririx.platform.base.data.models.InAppData
import com.dorririx.platform.base.data.models.StoryInteractionData
import com.dorririx.platform.base.extentions.getOrNullAt
import com.dorririx.core.extentions.orFalse
import common.util.setVisible
import com.dorririx.platform.databinding.FeedFragmentBinding
import com.dorririx.platform.navigation.router.FeedNavigator
import com.dorririx.platform.feed.domain.data.models.FeedArgument
import com.dorririx.platform.feed.domain.data.models.FeedPayload
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import com.dorririx.platform.feed.presentation.callback.FeedViewListener
import com.dorririx.platform.feed.presentation.callback.FeedViewListenerImp
import com.dorririx.platform.feed.presentation.callback.LoaderViewLister
import com.dorririx.platform.feed.presentation.callback.ScrollListener
import com.dorririx.platform.feed.presentation.callback.StoryCallbacks
import com.dorririx.platform.feed.presentation.recycleview.CustomLinearLayoutManager
import com.dorririx.platform.feed.presentation.recycleview.adapter.FeedAdapter
import com.dorririx.platform.feed.presentation.recycleview.adapter.FeedLoadStateAdapter
import com.dorririx.platform.feed.presentation.recycleview.widgetview.FeedLoadingWidgetView
import com.dorririx.platform.feed.presentation.viewmodel.FeedViewModel
import com.dorririx.platform.feed.presentation.viewmodel.GlobalFeedViewModel
import com.dorririx.platform.utility.UserIdProvider
import com.dorririx.platform.video.VideoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements FeedView so the listener built with this fragment can call back for reloads, retries,
 * story pause and resume, and payloads. It needs a FeedArgument stored under "arg", as newInstance
 * provides.
 */
class FeedFragment : BaseFragment(), FeedView {

    /**
     * Assigned in onCreateView. scrollLockListener, the flow collectors and every setup step read
     * it, so none of them may run before the view exists.
     */
    private lateinit var binding: FeedFragmentBinding

    /**
     * Runs visibility notifications posted by scrollToPositionAndNotify. Every scroll state change
     * clears its whole queue, so a post still waiting when a drag starts is dropped.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set on every snap and cleared at the end of reloadFeed. canResumeFeed needs it to be true.
     */
    private var isFeedReady = false
    /**
     * Keeps startDataObservation from launching a second set of collectors for the same view.
     */
    private var isObservingData = false
    /**
     * Taken from the fragment on top of the back stack when focus is lost.
     * broadcastOtherProfileVisit reads it once and then clears it.
     */
    private var pendingUserId: String? = null

    /**
     * Built directly rather than through ViewModelProvider, so each fragment instance has its own
     * copy. globalFeedViewModel, by contrast, is shared through the activity.
     */
    private val feedViewModel by lazy { FeedViewModel() }
    /**
     * Refers to onSnap, which is declared further down. Lazy creation defers the read until
     * setupRecyclerView or reloadFeed, and onSnap is already initialised by then.
     */
    private val observablePagerSnapHelper by lazy { ObservablePagerSnapHelper(onSnap) }
    /**
     * Reads context and feedViewListener on first access, so it must not be touched before the
     * fragment is attached.
     */
    private val feedAdapter by lazy { FeedAdapter(context, feedViewListener) }

    private val scrollLockListener = object : ScrollListener {
        // The safe cast turns this into a no-op if any other layout manager is installed.
        override fun onScrollEnabledChanged(isEnabled: Boolean) {
            (binding.feedRecycleView.layoutManager as? CustomLinearLayoutManager)?.setScrollEnabled(isEnabled)
        }
    }

    private val globalFeedViewModel by lazy {
        // Scoped to the activity, so all fragments in that activity share one instance.
        // requireActivity throws if this is first read while detached.
        ViewModelProvider(requireActivity()).get(GlobalFeedViewModel::class.java)
    }

    private val feedViewListener: FeedViewListener by lazy {
        // The navigator is built from whatever AppContext reports as the current context. The cast
        // throws if that context is not a BaseActivity when the listener is first created.
        FeedViewListenerImp(
            this,
            feedViewModel.dataListener,
            FeedNavigator(AppContext.getCurrentContext() as BaseActivity),
            scrollLockListener,
            globalFeedViewModel.globalFeedListener
        )
    }

    /**
     * Also installed as the double-tap listener in setupTouchListener.
     */
    private val feedGestureDetector by lazy { FeedGestureListener(this) }
    private val gestureDetector by lazy { GestureDetectorCompat(context, feedGestureDetector) }

    /**
     * Called with gains from both back-stack listeners and from feedFocusFlow. Losing focus pauses
     * the video player and notifies the listener. Gaining focus notifies it only when the adapter
     * has no activeEid.
     */
    private val onFragmentFocusChange = { gains: Boolean ->
        val pManager: FragmentManager = parentFragmentManager
        val target = if (pManager.backStackEntryCount > 0) {
            // Treats the top back-stack entry's name as a fragment tag. If the entry has no name,
            // or the fragment was added under a different tag, target stays null and no user id is
            // captured.
            val backStackEntryAt = pManager.getBackStackEntryAt(pManager.backStackEntryCount - 1)
            pManager.findFragmentByTag(backStackEntryAt.name)
        } else {
            null
        }

        if (!gains && target is UserIdProvider) {
            // Example: a fragment implementing UserIdProvider with userId "u1" covers the feed, so
            // "u1" is kept for broadcastOtherProfileVisit.
            pendingUserId = target.userId
        }

        if (gains) {
            // resolveStartPosition clears activeEid once a pending position is applied. Only after
            // that do focus gains reach onFocusGained.
            if (feedAdapter.activeEid.isNullOrEmpty()) {
                feedViewListener.onFocusGained()
            }
        } else {
            feedViewListener.onTopReached()
            VideoPlayer.getInstance().pause()
        }
    }

    private val parentStackListener by lazy {
        parentFragmentManager.createStackListener(this, onFragmentFocusChange)
    }

    private val childStackListener by lazy {
        childFragmentManager.createStackListener(this, onFragmentFocusChange)
    }

    /**
     * Order matters here: playback is paused and the adapter learns the new snap position before
     * any widget is notified. Example: a swipe from 3 to 4 sends (3, event 5), then (4, event 2),
     * then onScrolled(3, 4).
     */
    private val onSnap = { prevPos: Int, currPos: Int ->
        VideoPlayer.getInstance().pause()
        AdsManager.getInstance().isSnapped = true
        feedAdapter.setSnapPosition(currPos)
        isFeedReady = true
        feedViewListener.onWidgetVisible(prevPos, WidgetViewLifecycle(5))
        feedViewListener.onWidgetVisible(currPos, WidgetViewLifecycle(2))
        feedViewListener.onScrolled(prevPos, currPos)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both back-stack listeners are registered before super.onCreate and removed in onDestroy.
        // The child listener is also re-registered on each onStart.
        setFragmentMode(0)
        screenName = "FeedFragment"
        parentFragmentManager.addOnBackStackChangedListener(parentStackListener)
        childFragmentManager.addOnBackStackChangedListener(childStackListener)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FeedFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The "arg" key matches newInstance. If the argument is missing, the fragment presses back
        // and skips all setup, so no adapter is attached.
        val argument = arguments?.getParcelable<FeedArgument>("arg")
        if (argument == null) {
            activity?.onBackPressed()
            return
        }

        // Must come before setupViews, because setupRecyclerView reads activeEid and
        // setupStoryTopView reads showBack from this argument.
        feedViewModel.setFeedArgument(argument)
        setupViews()
    }

    override fun onStart() {
        // The player stays inactive until onFocusChanged(true) switches it back on.
        VideoPlayer.getInstance().isActive = false
        // Removing before adding leaves exactly one registration of childStackListener, however
        // many times onStart runs.
        childFragmentManager.removeOnBackStackChangedListener(childStackListener)
        childFragmentManager.addOnBackStackChangedListener(childStackListener)
        super.onStart()
    }

    override fun onResume() {
        lifecycleScope.launch {
            // If the feed was reset, reloadFeed has already run inside the check. Otherwise the
            // listener is told that focus was lost.
            if (!checkForFeedResume()) {
                feedViewListener.onFocusLost()
            }
        }
        super.onResume()
    }

    override fun onFocusChanged(gains: Boolean) {
        // Focus changes can arrive while the fragment is detached, and binding and the lazies must
        // not be touched then.
        if (!isAdded) return

        if (gains) {
            VideoPlayer.getInstance().isActive = true
            // Starts data observation the first time focus is gained. Later calls return at once
            // because of the isObservingData guard.
            focusFeed()
            binding.feedRecycleView.keepScreenOn = true

            // Broadcasts only when a covering profile fragment left a pending id and this fragment
            // is in focus again.
            if (isInFocus() && pendingUserId != null) {
                broadcastOtherProfileVisit()
            }
        } else {
            feedViewListener.onTopReached()
            binding.feedRecycleView.keepScreenOn = false
        }
    }

    override fun onPause() {
        feedViewListener.onLoadMore()
        super.onPause()
    }

    override fun onStop() {
        feedViewListener.onTopReached()
        VideoPlayer.getInstance().isActive = false
        super.onStop()
    }

    override fun onDestroyView() {
        // The old collectors die with the old view lifecycle scope. Clearing the flag lets the
        // next view start fresh ones.
        isObservingData = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        parentFragmentManager.removeOnBackStackChangedListener(parentStackListener)
        childFragmentManager.removeOnBackStackChangedListener(childStackListener)
        feedViewListener.onBottomReached()
        feedViewListener.onRefresh()
        super.onDestroy()
    }

    override fun getPageTitle(): String? {
        // Null until onViewCreated has stored the argument.
        return feedViewModel.feedArgument?.channelId
    }

    override fun interceptLogin(loginRequest: LoginRequest?, block: () -> Unit) {
        LoginInterceptorOwner(requireActivity()).interceptLogin(loginRequest, block)
    }

    /**
     * Resets player, ads, paging position, snap helper and scroll offset before loading anything.
     * A null deepUrl reloads the current request; otherwise handleDeepLinkUrl decides. isFeedReady
     * is cleared last, so canResumeFeed returns false until the next snap.
     */
    override fun reloadFeed(deepUrl: String?) {
        VideoPlayer.getInstance().pause()
        VideoPlayer.getInstance().isActive = false
        AdsManager.getInstance().reset()
        feedViewModel.resetPagingPosition()
        observablePagerSnapHelper.setPosition(0)
        binding.feedRecycleView.scrollToPosition(0)

        if (deepUrl == null) {
            refreshAdapter()
        } else {
            handleDeepLinkUrl(deepUrl)
        }

        isFeedReady = false
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        // Double taps reach feedGestureDetector through this listener. Other gestures reach it
        // through the detector's constructor.
        gestureDetector.setOnDoubleTapListener(feedGestureDetector)
        binding.feedRecycleView.setOnTouchListener { _, event ->
            // Feed the gesture detector, then let the list handle the touch itself
            gestureDetector.onTouchEvent(event)
            binding.feedRecycleView.onTouchEvent(event)
        }
    }

    private fun setupStoryTopView() {
        // orFalse treats a null argument or a null showBack as hidden.
        binding.storyTopView.topLayoutViewGroup.setVisible(feedViewModel.feedArgument?.showBack.orFalse())
        binding.storyTopView.backButton.setOnClickListener {
            navigateBack()
        }
    }

    private fun setupRecyclerView() {
        binding.feedRecycleView.run {
            // A vertical layout, not reversed.
            layoutManager = CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).apply {
                K1(true)
                N2(2)
            }
            adapter = feedAdapter
            setHasFixedSize(true)
            // Keeps one off-screen item view cached.
            setItemViewCacheSize(1)

            val headerAdapter = FeedLoadStateAdapter(context, feedViewListener)
            val footerAdapter = FeedLoadStateAdapter(context, feedViewListener)
            // Replaces the adapter set just above with a concatenated adapter: header, feed items,
            // then footer. Each load-state adapter follows the feed adapter's load states.
            binding.feedRecycleView.adapter = feedAdapter.withLoadStateHeaderAndFooter(headerAdapter, footerAdapter)
            // Copied from the argument. resolveStartPosition clears it in both places once a
            // pending position is applied.
            feedAdapter.activeEid = feedViewModel.feedArgument?.activeEid

            // From here on, snaps reach onSnap.
            observablePagerSnapHelper.attachToRecyclerView(this)
            // Item moves jump into place instead of animating.
            this.itemAnimator?.moveDuration = 0L

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Fires for every state change, including a return to idle, and drops every
                    // pending post, not only visibility ones.
                    mainHandler.removeCallbacksAndMessages(null)
                }
            })
        }
    }

    private fun setupViews() {
        // The cast throws if the listener's retryListener is not a LoaderViewLister.
        binding.feedLoadingView.setCallback(feedViewListener.retryListener as LoaderViewLister)
        setupRecyclerView()
        setupTouchListener()
        setupStoryTopView()
    }

    /**
     * Must run after onCreateView. If there is no view owner yet, it returns without setting the
     * flag, so a later call can try again. Collectors started with launchWhenStarted suspend
     * whenever the view lifecycle drops below STARTED.
     */
    suspend fun startDataObservation() {
        // Observers are started once per view
        if (isObservingData) return
        val viewOwner = viewLifecycleOwnerLiveData.value ?: return
        isObservingData = true

        // A plain launch, so paging collection is not paused when the view stops. It begins after
        // observePagingData's 200 ms delay.
        viewOwner.lifecycleScope.launch { observePagingData() }

        viewOwner.lifecycleScope.launch {
            feedViewModel.itemChangeFlow.collect {
                // A null first element targets the current snap position. Example: (7, event)
                // dispatches to position 7, and (null, event) goes to the current item.
                val position = it.first?.toInt() ?: observablePagerSnapHelper.getCurrentPosition()
                dispatchWidgetEvent(position, it.second)
            }
        }

        viewOwner.lifecycleScope.launchWhenStarted {
            feedViewModel.loaderStateFlow.collect { isLoading ->
                binding.feedLoadingView.setVisible(isLoading)
            }
        }
        viewOwner.lifecycleScope.launchWhenStarted {
            globalFeedViewModel.scrollEnabledFlow.collect { isEnabled ->
                scrollLockListener.onScrollEnabledChanged(isEnabled)
            }
        }
        viewOwner.lifecycleScope.launchWhenStarted {
            feedViewModel.scrollPositionFlow.collect { position ->
                if (!isLoadingWidgetAt(position)) {
                    scrollToPositionAndNotify(position)
                }
            }
        }

        viewOwner.lifecycleScope.launchWhenStarted {
            feedViewModel.feedStateFlow.collect { state ->
                binding.storyTopView.channelName.text = state?.channelMeta?.channelCategoryTitle
            }
        }

        viewOwner.lifecycleScope.launchWhenStarted {
            globalFeedViewModel.feedFocusFlow.collect { hasFocus ->
                onFragmentFocusChange(hasFocus)
            }
        }

        // Sends one onScrolled with the snap helper's current positions once the view has started.
        viewOwner.lifecycleScope.launchWhenStarted {
            feedViewListener.onScrolled(
                observablePagerSnapHelper.getPreviousPosition(),
                observablePagerSnapHelper.getCurrentPosition()
            )
        }

        viewOwner.lifecycleScope.launchWhenStarted {
            // Every emission recomputes the start position, which may consume the adapter's
            // pending position.
            feedViewModel.startPositionFlow.collect {
                scrollToPositionAndNotify(resolveStartPosition())
            }
        }

        viewOwner.lifecycleScope.launchWhenStarted {
            // The coroutine only registers the observer and then finishes. The observer itself
            // stays bound to viewLifecycleOwner.
            DataBroadcastSource.getLiveData("in_app_data").observe(viewLifecycleOwner, Observer<BroadCastData> {
                if (it is InAppData) {
                    // If both fields are non-null, both events are sent: 4 first, then 3.
                    if (it.isShown != null) feedViewListener.onWidgetVisible(getCurrentPositionValue(), WidgetViewLifecycle(4, true))
                    if (it.isClosed != null) feedViewListener.onWidgetVisible(getCurrentPositionValue(), WidgetViewLifecycle(3))
                }
            })
        }
    }

    private fun focusFeed() {
        lifecycleScope.launch { startDataObservation() }
    }

    /**
     * Does nothing when the view is not laid out or is not a Widget.
     */
    private fun dispatchWidgetEvent(position: Int, event: WidgetViewLifecycle) {
        (getViewAtPosition(position) as? Widget)?.widgetLifecycle?.dispatchEvent(event)
    }

    override fun isFragmentActive(): Boolean {
        return isAdded && isFragmentVisible(this, isInFocus())
    }

    private fun getViewAtPosition(pos: Int): View? {
        // Throws if the layout manager is not a LinearLayoutManager. Returns null for positions
        // that are not currently laid out.
        val layoutManager = binding.feedRecycleView.layoutManager as LinearLayoutManager
        return layoutManager.findViewByPosition(pos)
    }

    private fun getCurrentPositionValue(): Int = observablePagerSnapHelper.getCurrentPosition()

    private fun broadcastOtherProfileVisit() {
        // The id is taken and cleared before the delay, so a second focus gain cannot send it
        // again. Example: pending "u1", feed owner "u1", logged-in user "u2" sends the event. If
        // the logged-in user is "u1", nothing is sent.
        val idToSend = pendingUserId
        pendingUserId = null
        lifecycleScope.launchWhenStarted {
            delay(200)
            if (idToSend != null && idToSend == feedViewModel.feedState?.userId && idToSend != LoginUserConfig.getInstance().userId) {
                DataBroadcastSource.broadcastData(
                    "STORY_INTERACTION",
                    StoryInteractionData(
                        feedViewModel.feedState?.eid,
                        "other_profile_visit",
                        "STORY_INTERACTION"
                    )
                )
            }
        }
    }

    suspend fun checkForFeedResume(): Boolean {
        // An empty adapter returns false without touching the IO dispatcher. Otherwise the view
        // model decides off the main thread, and reloadFeed then runs back in the caller's
        // context.
        val shouldReset = feedAdapter.snapshot().isNotEmpty() && withContext(Dispatchers.IO) {
            feedViewModel.shouldResetFeed()
        }

        if (shouldReset) reloadFeed(null)
        return shouldReset
    }

    private fun resolveStartPosition(): Int {
        // Has side effects on every call. Example: pendingPosition 4 clears activeEid, moves the
        // snap helper to 4 and returns 4. A negative value such as -1 returns the current snap
        // position unchanged.
        val pendingPos = feedAdapter.pendingPosition
        return if (pendingPos >= 0) {
            feedAdapter.activeEid = null
            feedViewModel.feedArgument?.activeEid = null
            observablePagerSnapHelper.setPosition(pendingPos)
            pendingPos
        } else {
            getCurrentPositionValue()
        }
    }

    suspend fun observePagingData(isRefresh: Boolean = false) {
        delay(200)
        // collectLatest cancels the previous block, including its 100 ms delay, as soon as newer
        // PagingData arrives.
        feedViewModel.getPagingFlow(isRefresh).collectLatest { pagingData ->
            feedAdapter.submitData(lifecycle, pagingData)
            binding.feedLoadingView.setVisible(false)
            val startPos = resolveStartPosition()
            // Example: start 2 while current is 5 skips the notification. Start 5 while current is
            // 5 notifies position 5 after 100 ms.
            if (startPos < getCurrentPositionValue()) return@collectLatest
            delay(100)
            if (isAdded && startPos >= 0) {
                feedViewListener.onWidgetVisible(startPos, WidgetViewLifecycle(2))
            }
        }
    }

    private fun handleDeepLinkUrl(deepUrl: String) {
        // When the link's not_eid differs from the current feed state's eid, the request URI is
        // replaced and the data reloaded. When they match, the list scrolls to that eid's adapter
        // position without reloading.
        val notEid = Uri.parse(deepUrl).getQueryParameter("not_eid")
        if (notEid != feedViewModel.feedState?.eid) {
            feedViewModel.feedArgument?.request?.uri = deepUrl
            refreshAdapter()
        } else {
            val index = feedAdapter.findPositionByEid(notEid)
            scrollToPositionAndNotify(index)
            observablePagerSnapHelper.setPosition(index)
        }
    }

    private fun isLoadingWidgetAt(pos: Int): Boolean {
        val view = getViewAtPosition(pos)
        // Treats a missing view the same as a loading widget.
        return view == null || view is FeedLoadingWidgetView
    }

    private fun scrollToPositionAndNotify(pos: Int) {
        binding.feedRecycleView.scrollToPosition(pos)
        // Posted to the handler rather than called directly, so it runs after the scroll request
        // in a later main-loop message. It is lost if the scroll state changes before then.
        mainHandler.post {
            feedViewListener.onWidgetVisible(pos, WidgetViewLifecycle(2))
        }
    }

    private fun refreshAdapter() {
        // The listener's onRefresh runs before the list is cleared with empty data. Collection
        // then restarts with isRefresh set once the fragment is started.
        feedViewListener.onRefresh()
        lifecycleScope.launchWhenStarted {
            feedAdapter.submitData(PagingData.empty())
            observePagingData(true)
        }
    }

    override fun onRetry() {
        trackRetryClick("retry_clicked")
        // The Paging library's retry re-attempts the last failed load.
        feedAdapter.retry()
    }

    override fun resumeCurrentStory() {
        // Only items whose view implements StoryCallbacks can be paused or resumed.
        val pos = getCurrentPositionValue()
        (getViewAtPosition(pos) as? StoryCallbacks)?.resume()
    }

    override fun pauseCurrentStory() {
        val pos = getCurrentPositionValue()
        (getViewAtPosition(pos) as? StoryCallbacks)?.pause()
    }

    override fun canResumeFeed(): Boolean {
        // Example: ready but snapped at position 0 returns false.
        return isFeedReady && observablePagerSnapHelper.getCurrentPosition() != 0
    }

    override fun getFeedPayload(pos: Int): FeedPayload? {
        // Collects the widgets between the current snap position and pos. Example: three widgets
        // give three ids, with an empty string wherever reactionData is missing, and the eid of
        // the first widget.
        val list = feedAdapter.getWidgetsInRange(getCurrentPositionValue(), pos)
        return if (list.isNullOrEmpty()) {
            null
        } else {
            FeedPayload(
                list.map { item -> item.reactionData?.id.orEmpty() }.toList(),
                feedViewModel.feedState?.channelMeta?.channelCategoryTitle,
                feedViewModel.feedArgument?.request?.uri,
                list.getOrNullAt(0)?.eid
            )
        }
    }

    private fun trackRetryClick(event: String) {
        // e_action is always "feed_retry_clicked". user_eid is added only when a profile is
        // present.
        val bundle = ArrayMap<String, String>().apply {
            this["e_action"] = "feed_retry_clicked"
            LoginUserConfig.getInstance().profile?.userEid?.let {
                this["user_eid"] = it
            }
        }
        AnalyticsTracker.trackEvent(event, bundle)
    }

    companion object {
        /**
         * Stores the argument under "arg", the key onViewCreated reads.
         */
        fun newInstance(feedArgument: FeedArgument): FeedFragment {
            return FeedFragment().apply {
                arguments = Bundle().apply { putParcelable("arg", feedArgument) }
            }
        }
    }
}
