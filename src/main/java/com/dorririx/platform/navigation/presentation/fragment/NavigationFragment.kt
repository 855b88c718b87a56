/*
 * Shows a paged, vertically snapping feed of widgets in a RecyclerView and ties the fragment's
 * lifecycle, focus, snapping and paging load states to a listener and a view model that subclasses
 * supply. Gaining focus calls isVisible, which calls focusNavigation; that starts
 * startDataObservation once per view, and it launches collectors for paging data, widget lifecycle
 * events, load states and follow data. The snap helper holds the current position, which
 * getItemCount, getScrollPosition and the widget callbacks all read. Subclasses must assign
 * loadingWidgetView and recycleView before initViews runs from onViewCreated.
 */
package com.dorririx.platform.navigation.presentation.fragment

import adapter.LoaderStateAdapter
import adapter.NavigationAdapter
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backstack.createStackListener
import backstack.isTopFragment
import base.BaseWebFragment
import org.koin.androidx.scope.fragmentScope
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.base.extentions.setTouchEnabled
import com.dorririx.core.source.FollowDataSource
import com.dorririx.platform.navigation.presentation.recycleview.CustomLinearLayoutManager
import com.dorririx.platform.navigation.presentation.recycleview.widget.NavigationLoadingWidgetView
import com.dorririx.platform.navigation.presentation.util.NavigationGestureListener
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import com.dorririx.platform.navigation.presentation.viewlistener.NavigationViewListenerImp
import com.dorririx.platform.navigation.presentation.viewmodel.NavigationViewModel
import com.dorririx.platform.utility.SwipeGestureDetector
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import stream.StreamConfig
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.scope.Scope
import pager.LiveStreamEventHandler
import pager.NavigationPage
import app.player2.VideoPlayerConfigProvider
import rx.ActionOneArgCallback
import snap.ObservablePagerSnapHelper
import widget.LiveWidget

/**
 * Subclasses provide the adapter, view listener, view model, bottom-navigation callback and query
 * handling, and may override the refresh, focus-skip and scroll-position hooks.
 */
abstract class NavigationFragment : BaseWebFragment(), NavigationPage, AndroidScopeComponent {

    override val scope: Scope by fragmentScope()
    /**
     * Set when the collectors start and cleared in onDestroyView, so a page with a new view starts
     * observation again on its next focus.
     */
    var isDataObserving = false
        private set
    lateinit var loadingWidgetView: NavigationLoadingWidgetView
    lateinit var recycleView: RecyclerView

    private val navigationSettings: VideoPlayerConfigProvider by inject()

    /**
     * Carries deferred widget lifecycle calls; any change of scroll state removes every pending
     * post on it.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Lazy, so onSnap, which is declared further down, is already initialized when the helper
     * captures it on first use.
     */
    val observablePagerSnapHelper by lazy {
        ObservablePagerSnapHelper(onSnap)
    }
    val navigationGestureDetector by lazy {
        NavigationGestureListener(this@NavigationFragment)
    }
    val gestureDetector by lazy {
        // Lazy, because requireContext throws until the fragment is attached.
        SwipeGestureDetector(requireContext(), navigationGestureDetector)
    }
    val scrollLockListener: ScrollLockListener = object : ScrollLockListener {
        // The nullable cast makes this do nothing before a layout manager is set.
        override fun setScrollEnabled(enabled: Boolean) {
            (recycleView.layoutManager as CustomLinearLayoutManager?)?.setVerticalScrollEnabled(enabled)
        }
    }
    /**
     * Lazy, so the same listener instances are added in onCreate and onStart and removed in
     * onDestroy.
     */
    val parentStackListener by lazy { createStackListener(parentFragmentManager, this, showBottomNavListener) }
    val childStackListener by lazy { createStackListener(childFragmentManager, this, showBottomNavListener) }

    // Hides the widget that was swiped away and focuses the new one.
    open val onSnap: ((Int, Int) -> Unit) = { oldPosition, newPosition ->
        getNavigationViewEvent().onWidgetLifecycleChanged(oldPosition, WidgetViewLifecycle(5, reason = "swipe"))
        getNavigationViewEvent().onWidgetLifecycleChanged(newPosition, WidgetViewLifecycle(2))
        getNavigationViewEvent().onScrolled(oldPosition, newPosition)
    }

    /**
     * The Adapter of Paging
     */
    abstract val navigationAdapter: NavigationAdapter

    fun getAdapter(): NavigationAdapter = navigationAdapter

    /**
     * The NavigationViewEvent for listening scrollState.
     */
    abstract val navigationViewListener: NavigationViewListenerImp

    fun getNavigationViewEvent(): NavigationViewListenerImp = navigationViewListener

    /**
     * The PagerEvent for listening Pager Data.
     */
    abstract val navigationViewModel: NavigationViewModel

    fun getPagerEvent(): NavigationViewModel = navigationViewModel

    abstract val showBottomNavListener: (Boolean) -> Unit

    /**
     * Handles a refresh request that carries a query.
     */
    abstract fun handleScrollEvent(query: String)

    open fun onRefreshStarted() = Unit

    open fun onRefreshCompleted() = Unit

    /**
     * Returns the snap helper's current position, not a number of items; onSnapped, onPageLeave
     * and the default getScrollPosition treat it as the position of the shown widget.
     */
    override fun getItemCount() = observablePagerSnapHelper.get()

    open fun getScrollPosition(): Int = getItemCount()

    /**
     * When shown, this may start data observation and keeps the screen on; when hidden, onPageEnd
     * runs only while a view exists.
     */
    override fun isVisible(visible: Boolean) {
        if (!isAdded) return

        if (visible) {
            focusNavigation()
            recycleView.keepScreenOn = true
        } else if (view != null) {
            getNavigationViewEvent().onPageEnd()
            recycleView.keepScreenOn = false
        }
    }

    /** The user sees the page while it has focus. */
    fun isVisibleToUser(): Boolean = isFocused()

    // The page's focus (its tab selected or handed to it, and resumed) is what the user sees.
    override fun onFocusChanged(focus: Boolean) {
        super.onFocusChanged(focus)
        isVisible(focus)
    }

    override fun onRetry() {
        getAdapter().retry()
    }

    /**
     * Clears the adapter with empty paging data, then collects the view model's flow again with
     * reset set, both in order inside one coroutine.
     */
    fun refreshAdapter() {
        getNavigationViewEvent().onPullRefresh()
        lifecycleScope.launch {
            getAdapter().submitData(PagingData.empty())
            observePagingData(true)
        }
    }

    override fun refreshAdapter(query: String?) {
        // The snap position and the list are reset to 0 before either refresh path runs, so both
        // start from the top item.
        observablePagerSnapHelper.setChange(0)
        recycleView.scrollToPosition(0)
        if (query == null) {
            refreshAdapter()
        } else {
            handleScrollEvent(query)
        }
    }

    /**
     * Despite its name, itemCount is a position; the lifecycle state 2 is posted so it runs after
     * the scroll request.
     */
    fun scrollToPosition(itemCount: Int, smoothMode: Boolean = false) {
        if (smoothMode) {
            recycleView.smoothScrollToPosition(itemCount)
        } else {
            recycleView.scrollToPosition(itemCount)
        }
        mainHandler.post {
            getNavigationViewEvent().onWidgetLifecycleChanged(itemCount, WidgetViewLifecycle(2))
        }
    }

    override fun onSnapped() {
        // Only a laid-out view at the current position that implements LiveStreamEventHandler is
        // notified; otherwise nothing happens.
        val view = getViewAtPosition(getItemCount())
        (view as? LiveStreamEventHandler)?.onSnapped()
    }

    override fun onPageLeave() {
        val view = getViewAtPosition(getItemCount())
        (view as? LiveStreamEventHandler)?.onPageLeave()
    }

    override fun onScrollToTop() {
        // The position is read now; the scroll waits for the RecyclerView's queue, and the
        // lifecycle update is then posted behind that scroll.
        val position = getScrollPosition()
        recycleView.post {
            recycleView.scrollToPosition(position)
            mainHandler.post {
                getNavigationViewEvent().onWidgetLifecycleChanged(position, WidgetViewLifecycle(2))
            }
        }
    }

    override fun removeWidget(removeFilter: (StreamConfig) -> Boolean) {
        // The view model filters its items and hands back new paging data, which goes to the
        // lifecycle-bound submitData overload.
        lifecycleScope.launch {
            getPagerEvent().removeFilteredItems(removeFilter) {
                getAdapter().submitData(lifecycle, it)
            }
        }
    }

    // Shown only while the activity is started and this page is on top.
    override fun canShowBottomNavigation(): Boolean {
        if (isAdded) {
            val isStarted = activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED)
            if (isStarted.orFalse() && isTopFragment(this, getPageId())) {
                return true
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate and removed in onDestroy, using the same lazy
        // instances.
        parentFragmentManager.addOnBackStackChangedListener(parentStackListener)
        childFragmentManager.addOnBackStackChangedListener(childStackListener)
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is set up from the autoplay setting at attach time, before onCreate.
        getPagerEvent().setupResources(navigationSettings.isAutoplayEnabled)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        isDataObserving = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        parentFragmentManager.removeOnBackStackChangedListener(parentStackListener)
        childFragmentManager.removeOnBackStackChangedListener(childStackListener)
        getNavigationViewEvent().onViewDetached()
        super.onDestroy()
    }

    override fun onResume() {
        // onResumeVisible runs unless a subclass's shouldSkipFocus returns true.
        lifecycleScope.launch {
            if (!shouldSkipFocus()) {
                getNavigationViewEvent().onResumeVisible()
            }
        }
        super.onResume()
    }

    override fun onPause() {
        getNavigationViewEvent().onPullRefresh()
        super.onPause()
    }

    override fun onStart() {
        // Removing first keeps the child listener registered once, although onCreate already added
        // it and onStart can run many times.
        childFragmentManager.removeOnBackStackChangedListener(childStackListener)
        childFragmentManager.addOnBackStackChangedListener(childStackListener)
        super.onStart()
    }

    override fun onStop() {
        // Same page-end call as when the page loses visibility.
        getNavigationViewEvent().onPageEnd()
        super.onStop()
    }

    open fun initViews() {
        loadingWidgetView.setListener(getNavigationViewEvent().getLoaderViewListener())
        setupRecyclerView()
        setupTouchHandling()
    }

    private fun setupRecyclerView() {
        val recyclerView = recycleView
        val context = recyclerView.context
        // Item prefetch loads two items ahead, and the view cache holds one view.
        val layoutManager = CustomLinearLayoutManager(context, 1, false)
        layoutManager.isItemPrefetchEnabled = true
        layoutManager.initialPrefetchItemCount = 2
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = getAdapter()
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(1)
        // Replaces the adapter set a few lines above with one wrapped by loader header and footer
        // adapters that share the listener.
        recycleView.adapter = getAdapter().withLoadStateHeaderAndFooter(
            LoaderStateAdapter(recyclerView.context, getNavigationViewEvent().getLoaderViewListener()),
            LoaderStateAdapter(recyclerView.context, getNavigationViewEvent().getLoaderViewListener())
        )
        observablePagerSnapHelper.attachToRecyclerView(recyclerView)
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 turns off change animations.
        itemAnimator?.changeDuration = 0
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any scroll state change drops all pending mainHandler posts, including queued
                // lifecycle updates from scrollToPosition and onScrollToTop.
                mainHandler.removeCallbacksAndMessages(null)
            }
        })
    }

    private fun setupTouchHandling() {
        gestureDetector.setGestureListener(navigationGestureDetector)
        // Every non-null event goes first to the swipe detector and then to the RecyclerView's own
        // handling, whose result is returned.
        recycleView.setOnTouchListener { _, event ->
            if (event != null) {
                gestureDetector.onTouchEvent(event)
                recycleView.onTouchEvent(event)
            } else {
                false
            }
        }
    }

    /**
     * Sets the flag at once and launches independent collectors in lifecycleScope, so callers
     * return without waiting for any of them.
     */
    open suspend fun startDataObservation() {
        isDataObserving = true
        lifecycleScope.launch {
            observePagingData()
        }
        lifecycleScope.launch {
            getPagerEvent().pageFlow.collect { value ->
                val position = value.first.takeIf { it != RecyclerView.NO_POSITION } ?: observablePagerSnapHelper.get()
                onWidgetLifecycleChanged(position, value.second)
            }
        }
        lifecycleScope.launch {
            getAdapter().loadStateFlow.collectLatest { loadStates ->
                loadingWidgetView.updateLoadStates(loadStates.refresh, ActionOneArgCallback { enabled ->
                    recycleView.setTouchEnabled(enabled)
                })
                // Completion needs the end of paging reached, append and refresh idle and at least
                // one item; a refresh that is loading reports a start, and error states trigger
                // neither.
                if (loadStates.append.endOfPaginationReached && loadStates.append is LoadState.NotLoading &&
                    getAdapter().itemCount > 0 && loadStates.refresh is LoadState.NotLoading
                ) {
                    onRefreshCompleted()
                } else if (loadStates.refresh is LoadState.Loading) {
                    onRefreshStarted()
                }
                // After an idle refresh, a position with no view or only a loading widget is
                // scrolled to again, which also posts lifecycle state 2 for it.
                if (loadStates.refresh is LoadState.NotLoading) {
                    val position = getScrollPosition()
                    // Move onto the item again when only a placeholder is shown there.
                    if (isPlaceholderAt(position)) {
                        scrollToPosition(position)
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Reports the previous and current snap positions once when observation starts.
            getNavigationViewEvent().onScrolled(observablePagerSnapHelper.getPrevious(), observablePagerSnapHelper.get())
        }
        lifecycleScope.launch {
            FollowDataSource.followDataFlow.collect { newMap ->
                if (newMap != null) {
                    // Entries with a null id or null data are dropped, and a null map is ignored.
                    val followData = newMap.entries.mapNotNull { (id, data) -> if (id != null && data != null) id to data else null }
                    getPagerEvent().applyFollowData(followData.toMap()) {
                        getAdapter().submitData(lifecycle, it)
                    }
                }
            }
        }
    }

    private suspend fun observePagingData(reset: Boolean = false) {
        // Waits 200 ms before collecting; collectLatest cancels a suspended submitData once newer
        // paging data arrives.
        delay(200)
        getPagerEvent().getPagingDataFlow(reset).collectLatest {
            // The latest paging data is stored on the view model before the adapter receives it.
            getPagerEvent().navigationPagingDataExt.pagingData = it
            getAdapter().submitData(it)
        }
    }

    private fun focusNavigation() {
        lifecycleScope.launch {
            if (!shouldSkipFocus()) {
                // The child coroutine starts observation only once per view, and onResumeVisible
                // runs in the outer coroutine; both are skipped when shouldSkipFocus returns true.
                launch {
                    if (!isDataObserving) {
                        startDataObservation()
                    }
                }
                getNavigationViewEvent().onResumeVisible()
            }
        }
    }

    open suspend fun shouldSkipFocus(): Boolean {
        return false
    }

    /**
     * Returns null when the layout manager is not a LinearLayoutManager or the position has no
     * laid-out view.
     */
    protected fun getViewAtPosition(position: Int): View? {
        val layoutManager = recycleView.layoutManager as? LinearLayoutManager
        return layoutManager?.findViewByPosition(position)
    }

    private fun isPlaceholderAt(position: Int): Boolean {
        val view = getViewAtPosition(position)
        // A missing view counts as a placeholder, so the refresh path scrolls to it.
        return view == null || view is NavigationLoadingWidgetView
    }

    private suspend fun onWidgetLifecycleChanged(position: Int, widgetViewLifecycle: WidgetViewLifecycle) {
        val view = getViewAtPosition(position)
        // A LiveWidget view receives the state directly.
        if (view is LiveWidget) {
            val widgetLifecycle = view.widgetLifecycle
            widgetLifecycle?.onStateChanged(widgetViewLifecycle)
        } else if (view == null && widgetViewLifecycle.state == 5) {
            getPagerEvent().navigationLifeCycleChannel.emitLifecycle(position, widgetViewLifecycle)
        }
    }

}
