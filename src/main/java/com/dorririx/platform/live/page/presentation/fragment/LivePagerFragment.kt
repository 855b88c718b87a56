/*
 * Shows a tabbed pager whose pages are built from the PagerRequest passed in the fragment
 * arguments: explore, live or web pages, one per tab, in tab order. setUpViewPager creates the
 * adapter, and setUpTabs fills it and picks the starting page. The page-change callback, the two
 * tab click handlers and the back-press callback keep currentPosition, the tab styling and the
 * focus of child BaseWebFragments in step. Host back-stack changes and visibility changes also
 * re-run the focus logic. Tab switches and back presses are announced to other components through
 * a local broadcast of LivePagerState.
 */
package com.dorririx.platform.live.page.presentation.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import com.dorririx.libBaseUi.BaseFragment
import base.BaseWebFragment
import base.FocusAware
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.safeLast
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.libWebApi.fragment.LiveWebArgs
import com.dorririx.libWebApi.fragment.LiveWebFragment
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.base.extentions.toCount
import com.dorririx.core.extentions.setVisibleIf
import com.dorririx.platform.live.page.presentation.viewmodel.LivePagerViewModel
import com.shop.common.api.shared.SharedViewModel
import com.dorririx.platform.rsdk.data.LivePageArgument
import com.dorririx.platform.rsdk.data.LivePageUIConfig
import com.dorririx.platform.rsdk.data.TabType
import com.dorririx.platform.rsdk.util.LivePagerState
import com.dorririx.platform.rsdk.util.PagerRequest
import databinding.LivePagerBinding
import zi.VibesFeatureFlagUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import navigation.popBackStackSafely
import navigation.safeFragmentManager
import pager.PagingStrategy
import tracking.NotificationParams
import resource.ResourceProvider
import webinterface.WebHandler

class LivePagerFragment : BaseWebFragment(), FocusAware {

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    private val pagerViewModel: LivePagerViewModel by viewModels()
    private val sharedViewModel: SharedViewModel by viewModels()
    private lateinit var binding: LivePagerBinding

    private var pagerAdapter: PagingStrategy? = null
    private var request: PagerRequest? = null
    private var livePageIndex: Int? = null
    private var explorePageIndex: Int? = null
    private var exploreFragment: LiveDestinationFragment? = null
    /**
     * Index of the page last handled by the page-change callback; it starts at -1 so the first
     * onPageSelected call is never skipped.
     */
    var currentPosition = -1
    private var extras: NotificationParams<String, Any>? = null
    private var webHandler: WebHandler? = null

    private val vibesFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.getComponent().vibesFeatureRegistry()
    }

    // Refocus children whenever the host back stack changes
    private val backStackListener by lazy {
        FragmentManager.OnBackStackChangedListener {
            updateChildFocus()
        }
    }

    /**
     * Created lazily and registered with this fragment as lifecycle owner in onResume and
     * onVisibilityChanged; it is disabled in onPause and when the fragment is hidden.
     */
    private inner class BackpressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Clear the broadcast pager state
            broadcastPagerState(null)
            // Let the pager's child fragments handle back navigation first
            val backStackCount = childFragmentManager.backStackEntryCount
            // A non-empty child back stack always consumes the press: the top entry is popped only
            // if it is a BaseFragment that allows back, otherwise nothing happens.
            if (backStackCount > 0) {
                // Pop child back stack if the top fragment allows it
                val fragment =
                    childFragmentManager.findFragmentByTag(childFragmentManager.getBackStackEntryAt(backStackCount - 1).name)
                if ((fragment is BaseFragment) && fragment.isBackAllowed()) {
                    childFragmentManager.popBackStackSafely()
                }
                return
            } else {
                val fragment = findChildFragment(
                    position = binding.viewPager.getCurrentItem(),
                )

                // A current page that refuses back swallows the press entirely.
                if ((fragment is BaseFragment) && !fragment.isBackAllowed()) {
                    return
                }

                // Back from any page other than the first jumps to page 0 without animation; e.g.
                // page 1 goes to 0, and a second press then leaves.
                if (binding.viewPager.getCurrentItem() != 0)
                    binding.viewPager.setCurrentItem(0, false)
                else {
                    // If this is the root, let the system handle back
                    this.isEnabled = false
                    activity?.onBackPressed()
                }
            }
        }
    }

    override val childFragmentContainer: FrameLayout by lazy {
        binding.childContainer
    }

    private fun addExploreTab() {
        // The fold keeps overwriting the accumulator, so the state comes from the last ExploreTab
        // in the list, or null if there is none.
        val livePagerState = request?.tabs?.fold<PagerRequest.PagerTab, LivePagerState?>(null) { acc, it ->
            if (it is PagerRequest.ExploreTab) {
                it.livePagerState
            } else {
                acc
            }
        }
        // The first argument is true when the request has zero or one tab, e.g. a single
        // ExploreTab.
        val fragment = LiveDestinationFragment.newInstance((request?.tabs?.size ?: 0) <= 1, livePagerState)
        exploreFragment = fragment
        pagerAdapter?.let {
            it.addFragment(fragment)
            // The page just added is the last one, so its index is itemCount - 1; e.g. the second
            // tab added gives 1.
            explorePageIndex = it.itemCount - 1
        }
    }

    private fun addLivePageTab(id: String?) {
        LivePageFragment.newInstance(
            LivePageArgument(
                request = Request(uri = id),
                uiConfig = LivePageUIConfig(
                    showCross = false,
                    tabType = TabType.ForYouTab,
                ),
            ),
            false,
        ).also { fragment ->
            pagerAdapter?.let {
                it.addFragment(fragment)
                livePageIndex = it.itemCount - 1
            }
        }
    }

    private fun addWebTab(url: String?) {
        LiveWebFragment.newInstance(
            LiveWebArgs(
                webUrl = url,
            ),
        ).also { fragment ->
            pagerAdapter?.let {
                it.addFragment(fragment)
                livePageIndex = it.itemCount - 1
                webHandler = fragment.getWebHandler()
                webHandler?.setExtras(extras)
            }
        }
    }

    /**
     * Returns null before onCreateView has run. Otherwise a first child tagged "livePageFragment"
     * wins over any position. Failing that, the page is found through the tag "f<index>", using
     * the current item when no position is given.
     */
    fun findChildFragment(position: Int? = null): BaseWebFragment? {
        if (!::binding.isInitialized) return null

        val fragmentList = childFragmentManager.fragments
        (fragmentList.firstOrNull())?.let {
            if (it is BaseWebFragment && it.getTag() == "livePageFragment") {
                return it
            }
        }
        // Without an adapter no pages have been attached, so the tag lookup is skipped.
        if (binding.viewPager.adapter == null) return null
        val fragment =
            childFragmentManager.findFragmentByTag("f${position ?: binding.viewPager.getCurrentItem()}")
        return if (fragment is BaseWebFragment) fragment else null
    }

    /**
     * With a non-empty host back stack, focus goes to the last BaseWebFragment in the host
     * manager's list. With an empty one, the current page is focused directly and this fragment is
     * the one left focused in the host list.
     */
    private fun updateChildFocus() {
        val manager = safeFragmentManager() ?: return
        val allFragments = manager.fragments

        val lastWebFragment = if (manager.backStackEntryCount > 0) {
            allFragments
                .fold<Fragment?, MutableList<Fragment>>(mutableListOf()) { acc, it ->
                    if (it is BaseWebFragment) {
                        acc.add(it)
                    }
                    acc
                }.let {
                    it.safeLast() as BaseWebFragment?
                }
        } else {
            // currentPosition is -1 until a page is selected, so this lookup then relies on the
            // first-child tag check in findChildFragment.
            findChildFragment(position = currentPosition)?.setFocus(true)
            this
        }

        allFragments.forEach {
            if (it is BaseWebFragment) {
                // Every BaseWebFragment in the host manager is set, so exactly the chosen one ends
                // up focused and the rest lose focus.
                it.setFocus(it == lastWebFragment)
            }
        }
    }

    private val pageChangeListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // The pager can report the same page again; returning here avoids refocusing and
            // restyling.
            if (currentPosition == position) return
            // The old page is unfocused before the new one is focused, so two pages never hold
            // focus at once; on the first call the -1 lookup finds nothing to unfocus.
            findChildFragment(currentPosition)?.setFocus(false)
            findChildFragment(position)?.setFocus(true)
            currentPosition = position

            // update tab UI
            binding.tab1selector.setVisibleIf(position == 0)
            // Only the first two pages have selector views; any later page hides both.
            binding.tab2selector.setVisibleIf(position == 1)

            // update tab styles based on position
            when (position) {
                0 -> styleExploreTabSelected()
                1 -> styleLiveTabSelected()
                else -> {}
            }
        }
    }

    /**
     * Clicks on the tab that is already shown do nothing, so no broadcast is sent for them.
     */
    private fun onFirstTabClick(v: View) {
        // if this is not the current item in the pager, set it.
        if (currentPosition != 0) {
            binding.viewPager.setCurrentItem(0)
            styleExploreTabSelected()
            // The broadcast state differs per tab: null here, isForYouSelected = true for the
            // second tab.
            broadcastPagerState(LivePagerState(null))
        }
    }

    private fun onSecondTabClick(v: View) {
        if (currentPosition != 1) {
            binding.viewPager.setCurrentItem(1)
            styleLiveTabSelected()
            broadcastPagerState(LivePagerState(isForYouSelected = true))
        }
    }

    /**
     * Only pages known to the adapter are unfocused; fragments stacked in the child back stack are
     * untouched.
     */
    private fun unfocusAllChildren() {
        pagerAdapter?.fragments
            ?.forEach {
                if (it is BaseWebFragment)
                    it.setFocus(false)
            }
    }

    private val backpressCallback by lazy {
        BackpressCallback()
    }

    override fun isTabMode(): Boolean {
        return true
    }

    override fun onTabVisibility(visible: Boolean) {
        super.onTabVisibility(visible)
        findChildFragment()?.onTabVisibility(visible)
    }

    override fun onTabReselected() {
        super.onTabReselected()
        findChildFragment()?.onTabReselected()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            backpressCallback.isEnabled = true
            // Registering again on every show puts the callback back at the top of the dispatcher,
            // ahead of callbacks added later in the meantime.
            requireActivity().onBackPressedDispatcher.addCallback(this, backpressCallback)
            findChildFragment()?.setFocus(true)
        } else {
            backpressCallback.isEnabled = false
            unfocusAllChildren()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentName = "LivePagerFragment"
        // Reads the PagerRequest stored by newInstance under the same key; without arguments
        // request stays null and no tabs are built.
        request = arguments?.getParcelable("args")
        setActivityUiFlag(0)
        pagerViewModel.trackImpression()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = LivePagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        backpressCallback.isEnabled = false
        backpressCallback.remove()
    }

    override fun onResume() {
        super.onResume()
        backpressCallback.isEnabled = true
        requireActivity().onBackPressedDispatcher.addCallback(this, backpressCallback)
    }

    override fun onStart() {
        super.onStart()
        safeFragmentManager()
            ?.addOnBackStackChangedListener(backStackListener)
    }

    override fun onStop() {
        // Removed before super.onStop, mirroring onStart, so no listener outlives the started
        // state.
        safeFragmentManager()
            ?.removeOnBackStackChangedListener(backStackListener)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after the view exists, since the pager setup uses the binding.
        setUpViewPager()
        binding.tab1.setOnClickListener(::onFirstTabClick)
        binding.tab2.setOnClickListener(::onSecondTabClick)
    }

    override fun setFocusAsync(focus: Boolean) {
        // Runs setFocus through the lifecycle scope instead of inline, so it is dropped if the
        // fragment's lifecycle is destroyed before it runs.
        lifecycleScope.launch {
            setFocus(focus)
        }
    }

    private fun processLiveDeeplink(deeplinkUrl: String) {
        // Tied to the view lifecycle, so the delayed deeplink is dropped if the view is destroyed
        // within the 200 ms; with no explore page it does nothing.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(200)
            if (VibesFeatureFlagUtil.isVibesEnabled(vibesFeatureRegistry)) {
                exploreFragment?.openVibesDeeplink(deeplinkUrl)
            } else {
                exploreFragment?.openLivePage(deeplinkUrl, null, null)
            }
        }
    }

    /**
     * Focus is refreshed only when the activity back stack is empty; the focus argument is not
     * read.
     */
    private fun refreshFocusIfRoot(focus: Boolean) {
        activity?.supportFragmentManager?.backStackEntryCount?.also { stackSize ->
            if (stackSize < 1) {
                updateChildFocus()
            }
        }
    }

    private fun styleExploreTabSelected() {
        binding.tab1.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.explore_tab_text_selected))
        binding.tab1.setTypeface(binding.tab1.getTypeface(), Typeface.BOLD)

        binding.tab2.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.explore_tab_text_unselected))
        binding.tab2.setTypeface(binding.tab2.getTypeface(), Typeface.NORMAL)
    }

    private fun styleLiveTabSelected() {
        binding.tab2.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.explore_tab_text_selected))
        binding.tab2.setTypeface(binding.tab2.getTypeface(), Typeface.BOLD)

        binding.tab1.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.explore_tab_text_unselected))
        binding.tab1.setTypeface(binding.tab1.getTypeface(), Typeface.NORMAL)
    }

    /**
     * The adapter must be filled by setUpTabs before the offscreen limit is set, because the limit
     * is taken from its item count.
     */
    private fun setUpViewPager() {
        pagerAdapter = PagingStrategy(
            childFragmentManager,
            lifecycle,
        )
        // setup tab content
        setUpTabs()

        // setup pager
        binding.viewPager.setOffscreenPageLimit((pagerAdapter?.itemCount ?: 1).coerceAtLeast(1))
        binding.viewPager.setAdapter(pagerAdapter)
        // Swiping is off, so pages change only through tab clicks, back handling and the
        // setCurrentItem calls in this class.
        binding.viewPager.setUserInputEnabled(false)
        binding.viewPager.registerOnPageChangeCallback(pageChangeListener)

        // Posted so focus and the first selector are applied after the pager has been laid out
        // with its adapter.
        binding.viewPager.post {
            focusFirstTab()
        }
    }

    private fun focusFirstTab() {
        refreshFocusIfRoot(true)
        binding.tab1selector.setVisibleIf(true)
    }

    private fun setUpTabs() {
        // Only the first two tabs get a label, but every tab adds a page, so page index equals tab
        // index.
        request?.tabs?.forEachIndexed { index, it ->
            // setup tab attributes
            when (index) {
                0 -> binding.tab1.setText(it.displayName)
                1 -> binding.tab2.setText(it.displayName)
            }
            // setup tab content
            when (it) {
                is PagerRequest.ExploreTab -> {
                    addExploreTab()
                    // Process deeplink URL after fragment is added
                    it.deeplinkUrl?.let { deeplinkUrl ->
                        processLiveDeeplink(deeplinkUrl)
                    }
                }
                is PagerRequest.LiveTab -> addLivePageTab(it.url)
                is PagerRequest.WebTab -> addWebTab(it.url)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // indexOfFirst gives -1 when no tab is selected, which matches the starting
            // currentPosition and exits early; null tabs give null and fall through to page 1.
            val indexToFocus = request?.tabs?.indexOfFirst { it.isSelected == true }

            // current position already points to indexToFocus
            if (currentPosition == indexToFocus) {
                return@launch
            }

            // Page 0 is selected at once, while any other index, including a third tab, waits 200
            // ms and then always selects page 1.
            if (indexToFocus == 0) {
                binding.viewPager.setCurrentItem(0)
                styleExploreTabSelected()
                return@launch
            }
            delay(200)
            binding.viewPager.setCurrentItem(1)
            styleLiveTabSelected()
        }

        // The tab header is shown only for two or more pages; a single page hides it.
        if (pagerAdapter?.itemCount.toCount() > 1) {
            binding.headerLayout.show()
        } else {
            binding.headerLayout.hide()
        }
    }

    override fun getFragmentContainerView(): View {
        return childFragmentContainer
    }

    /**
     * Does nothing when the fragment is detached; a null state is still sent as the extra, under
     * action "ActionLivePagerState".
     */
    fun broadcastPagerState(state: LivePagerState?) {
        context?.let { ctx ->
            val intent = Intent("ActionLivePagerState").apply {
                putExtra("livePagerState", state)
            }
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)
        }
    }

    companion object {
        /**
         * The request is stored under "args", the key onCreate reads it back from.
         */
        fun newInstance(livePagerArgs: PagerRequest): LivePagerFragment {
            return LivePagerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("args", livePagerArgs)
                }
            }
        }
    }
}
