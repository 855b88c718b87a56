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
import androidx.paging.o_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backstack.createStackListener
import backstack.isTopFragment
import base.BaseWebFragment
import com.dorririx.common.listener.LoaderViewLister
import com.dorririx.libBaseUi.koin.fragmentScope
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.base.extentions.setTouchEnabled
import com.dorririx.platform.feed.data.source.FollowDataSource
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
import com.dorririx.platform.navigation.presentation.fragment.ScrollLockListener
import player.PlayerController
import player.publishEvent
import snap.ObservablePagerSnapHelper
import widget.LiveWidget

abstract class NavigationFragment : BaseWebFragment(), NavigationPage, AndroidScopeComponent {

    override val scope: Scope by fragmentScope()
    var isDataObserving = false
        private set
    lateinit var loadingWidgetView: NavigationLoadingWidgetView
    lateinit var recycleView: RecyclerView

    private val navigationSettings: PlayerController by inject()

    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Lazy so that onSnap, which is open and may be overridden, is fully initialised before it is
     * handed to the snap helper.
     */
    val observablePagerSnapHelper by lazy {
        ObservablePagerSnapHelper(onSnap)
    }
    val navigationGestureDetector by lazy {
        NavigationGestureListener(this@NavigationFragment)
    }
    val gestureDetector by lazy {
        // Lazy because requireContext() throws until the fragment is attached.
        SwipeGestureDetector(requireContext(), navigationGestureDetector)
    }
    val scrollLockListener: ScrollLockListener = object : ScrollLockListener {
        // Does nothing while no layout manager is set.
        override fun setScrollEnabled(enabled: Boolean) {
            (recycleView.layoutManager as CustomLinearLayoutManager?)?.setScrollEnabled(enabled)
        }
    }
    val parentStackListener by lazy { createStackListener(parentFragmentManager, this, showBottomNavListener) }
    val childStackListener by lazy { createStackListener(childFragmentManager, this, showBottomNavListener) }

    // Hides the widget that was swiped away and focuses the new one.
    open val onSnap: ((Int, Int) -> Unit) = { oldPosition, newPosition ->
        getNavigationViewEvent().onWidgetLifecycleChanged(oldPosition, WidgetViewLifecycle(5, reason = "swipe"))
        getNavigationViewEvent().onWidgetLifecycleChanged(newPosition, WidgetViewLifecycle(2))
        getNavigationViewEvent().onScrolled(oldPosition, newPosition)
    }

    /**
     * Should return the Adapter of Paging
     */
    abstract fun getAdapter(): NavigationAdapter

    /**
     * Should return NavigationViewEvent for listening scrollState.
     */
    abstract fun getNavigationViewEvent(): NavigationViewListenerImp

    /**
     * Should return PagerEvent for listening Pager Data.
     */
    abstract fun getPagerEvent(): NavigationViewModel

    abstract val showBottomNavListener: (Boolean) -> Unit

    /**
     * Handles a refresh request that carries a query.
     */
    abstract fun handleScrollEvent(query: String)

    open fun onRefreshStarted() = Unit

    open fun onRefreshCompleted() = Unit

    /**
     * Returns the snap helper's current position, not the adapter size; onSnapped, onPageLeave and
     * scrollToPosition callers use it as a list index.
     */
    override fun getItemCount() = observablePagerSnapHelper.get()

    /**
     * Subclasses can override this to change where onScrollToTop and the placeholder re-scroll
     * land.
     */
    open fun getScrollPosition(): Int = getItemCount()

    override fun isVisible(visible: Boolean) {
        // Visibility changes are ignored until the fragment is added.
        if (!isAdded) return

        if (visible) {
            focusNavigation()
            recycleView.keepScreenOn = true
        } else if (view != null) {
            getNavigationViewEvent().onPageEnd()
            recycleView.keepScreenOn = false
        }
    }

    override fun onRetry() {
        getAdapter().R()
    }

    fun refreshAdapter() {
        getNavigationViewEvent().resetState()
        // The empty PagingData clears the old items first; observePagingData(true) then asks the
        // view model for a reset stream.
        lifecycleScope.g {
            getAdapter().submitData(PagingData.empty())
            observePagingData(true)
        }
    }

    override fun refreshAdapter(query: String?) {
        // The snapped position is reset to 0 before either a full reload or the query handler
        // runs.
        observablePagerSnapHelper.setChange(0)
        recycleView.p1(0)
        if (query == null) {
            refreshAdapter()
        } else {
            handleScrollEvent(query)
        }
    }

    fun scrollToPosition(itemCount: Int, smoothMode: Boolean = false) {
        if (smoothMode) {
            recycleView.x1(itemCount)
        } else {
            recycleView.p1(itemCount)
        }
        // Posted so it runs after the scroll call; the scroll listener drops it if the scroll
        // state changes first.
        mainHandler.post {
            getNavigationViewEvent().onWidgetLifecycleChanged(itemCount, WidgetViewLifecycle(2))
        }
    }

    override fun onSnapped() {
        val view = getViewAtPosition(getItemCount())
        (view as? LiveStreamEventHandler)?.onSnapped()
    }

    override fun onPageLeave() {
        val view = getViewAtPosition(getItemCount())
        (view as? LiveStreamEventHandler)?.onPageLeave()
    }

    override fun onScrollToTop() {
        val position = getScrollPosition()
        // The position is captured before posting, so a later change to getScrollPosition() does
        // not affect this jump.
        recycleView.post {
            recycleView.p1(position)
            mainHandler.post {
                getNavigationViewEvent().onWidgetLifecycleChanged(position, WidgetViewLifecycle(2))
            }
        }
    }

    override fun removeWidget(removeFilter: (StreamConfig) -> Boolean) {
        lifecycleScope.launch {
            getPagerEvent().removeWidget(removeFilter) {
                getAdapter().submitData(lifecycle, it)
            }
        }
    }

    // Shown only while the activity is started and this page is on top.
    override fun canShowBottomNavigation(): Boolean {
        if (isAdded) {
            val isStarted = activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED)
            // A missing activity or lifecycle counts as not started.
            if (isStarted.orFalse() && isTopFragment(this, getPageId())) {
                return true
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both stack listeners are registered before super.onCreate and removed again in
        // onDestroy.
        parentFragmentManager.l(parentStackListener)
        childFragmentManager.l(childStackListener)
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs in onAttach, before any view exists, using the auto-play setting from the injected
        // PlayerController.
        getPagerEvent().setupResources(navigationSettings.getAutoPlay())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        // Cleared with the view; startDataObservation sets it again.
        isDataObserving = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        parentFragmentManager.p1(parentStackListener)
        childFragmentManager.p1(childStackListener)
        getNavigationViewEvent().onViewDetached()
        super.onDestroy()
    }

    override fun onResume() {
        // shouldSkipFocus is a suspend function, so onPageResumed may run after super.onResume has
        // returned.
        lifecycleScope.launch {
            if (!shouldSkipFocus()) {
                getNavigationViewEvent().onPageResumed()
            }
        }
        super.onResume()
    }

    override fun onPause() {
        getNavigationViewEvent().onPullRefresh()
        super.onPause()
    }

    override fun onStart() {
        childFragmentManager.l(childStackListener)
        super.onStart()
    }

    override fun onStop() {
        getNavigationViewEvent().onPageEnd()
        super.onStop()
    }

    open fun initViews() {
        // Throws ClassCastException if the listener is not a LoaderViewLister.
        loadingWidgetView.bindLoaderListener(getNavigationViewEvent().getLoaderViewListener() as LoaderViewLister)
        setupRecyclerView()
        setupTouchHandling()
    }

    private fun setupRecyclerView() {
        val recyclerView = recycleView
        val context = recyclerView.context
        val layoutManager = CustomLinearLayoutManager(context, 1, false)
        layoutManager.isItemPrefetchEnabled = true
        layoutManager.c0(2)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = getAdapter()
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(1)
        // Replaces the adapter set above with one wrapping it between two loader-state adapters
        // that share the same listener.
        recycleView.adapter = getAdapter().withLoadStateHeaderAndFooter(
            LoaderStateAdapter(recyclerView.context, getNavigationViewEvent().getLoaderViewListener()),
            LoaderStateAdapter(recyclerView.context, getNavigationViewEvent().getLoaderViewListener())
        )
        observablePagerSnapHelper.attachToRecyclerView(recyclerView)
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator?.z(0)
        recyclerView.l(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any scroll state change drops every pending mainHandler post, including queued
                // focus events for positions that are no longer current.
                mainHandler.removeCallbacksAndMessages(null)
            }
        })
    }

    private fun setupTouchHandling() {
        gestureDetector.setGestureListener(navigationGestureDetector)
        // Each event goes to the swipe detector and then to the RecyclerView itself; the
        // RecyclerView's result is returned, and a null event is not consumed.
        recycleView.setOnTouchListener { _, event ->
            if (event != null) {
                gestureDetector.onTouchEvent(event)
                recycleView.onTouchEvent(event)
            } else {
                false
            }
        }
    }

    open suspend fun startDataObservation() {
        // Set before the collectors are launched.
        isDataObserving = true
        lifecycleScope.launch {
            observePagingData()
        }
        lifecycleScope.launch {
            getPagerEvent().getPagingWidgetFlow().collect { value ->
                val position = value.first ?: observablePagerSnapHelper.get()
                onWidgetLifecycleChanged(position, value.second)
            }
        }
        lifecycleScope.g {
            getAdapter().P().collectLatest { loadStates ->
                loadingWidgetView.w(loadStates.d().g()) { enabled ->
                    recycleView.setTouchEnabled(enabled)
                }
                // onRefreshCompleted needs at least one adapter item besides these state checks;
                // otherwise the refresh-start check is tried.
                if (loadStates.b().a() && loadStates.b() is o_2.c_2 && getAdapter().i() > 0 &&
                    loadStates.a() is o_2.c_2
                ) {
                    onRefreshCompleted()
                } else if (loadStates.c() is o_2.a_2) {
                    onRefreshStarted()
                }
                if (loadStates.a() is o_2.c_2) {
                    val position = getScrollPosition()
                    // Move onto the item again when only a placeholder is shown there.
                    if (isPlaceholderAt(position)) {
                        scrollToPosition(position)
                    }
                }
            }
        }
        lifecycleScope.g {
            // Reports the previous and current snap positions once when observation starts.
            getNavigationViewEvent().onScrolled(observablePagerSnapHelper.getPrevious(), observablePagerSnapHelper.get())
        }
        lifecycleScope.g {
            FollowDataSource.getFollowStatusFlow().collect { newMap ->
                if (newMap != null) {
                    getPagerEvent().updateFollowStatus(newMap) {
                        getAdapter().submitData(lifecycle, it)
                    }
                }
            }
        }
    }

    private suspend fun observePagingData(reset: Boolean = false) {
        // Waits 200 ms before collecting. Because collectLatest is used, a newer PagingData
        // cancels the block still running for the previous one.
        delay(200)
        getPagerEvent().getDataObservers(reset).collectLatest {
            // The paging operator gets the same PagingData before it is submitted to the adapter.
            getPagerEvent().getPagingOperator().setData(it)
            getAdapter().submitData(it)
        }
    }

    private fun focusNavigation() {
        lifecycleScope.launch {
            if (!shouldSkipFocus()) {
                // Launched as a child so onResumeVisible does not wait for data observation.
                launch {
                    startDataObservation()
                }
                getNavigationViewEvent().onResumeVisible()
            }
        }
    }

    open suspend fun shouldSkipFocus(): Boolean {
        return false
    }

    protected fun getViewAtPosition(position: Int): View? {
        val layoutManager = recycleView.layoutManager as? LinearLayoutManager
        return layoutManager?.findViewByPosition(position)
    }

    private fun isPlaceholderAt(position: Int): Boolean {
        val view = getViewAtPosition(position)
        // A position with no laid-out view also counts as a placeholder, so it also triggers a
        // re-scroll.
        return view == null || view is NavigationLoadingWidgetView
    }

    private fun onWidgetLifecycleChanged(position: Int, widgetViewLifecycle: WidgetViewLifecycle) {
        val view = getViewAtPosition(position)
        if (view is LiveWidget) {
            val widgetLifecycle = view.getWidgetLifecycle()
            widgetLifecycle?.onStateChanged(widgetViewLifecycle)
        } else if (view == null && widgetViewLifecycle.state == 5) {
            getPagerEvent().getScroll().publishEvent()
        }
    }

}
