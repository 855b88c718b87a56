/*
 * Hosts one bottom-navigation tab whose content lives in the child fragment manager. That content
 * is built lazily the first time the tab becomes visible and rebuilt after a refresh. Visibility
 * changes drive the rest: becoming visible loads or reselects the top child, enables the back
 * callback, hands keyboard focus to a web child and starts a deep-link collector, while hiding
 * disables the callback and strips focus from every web child. A back-stack listener, attached
 * only between onStart and onStop, repeats the focus and navigation-bar-height updates whenever
 * child entries change. Back presses pop the child stack first, then let the top child veto, and
 * only then pop this fragment.
 */
package com.dorririx.appComponent.bottom_navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.dorririx.appComponent.adapters.HomeTabs
import com.dorririx.common.extentions.getItemAt
import com.dorririx.common.guestlogin.view.BaseLoginNudgeFragment
import com.dorririx.common.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.LivePageNavigationView
import com.dorririx.core.R
import com.dorririx.core.activities.BaseActivity
import com.dorririx.platform.shop.CommerceWebFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import sm.BaseFragment
import sm.BaseWebFragment
import vm.FragmentUtils

/**
 * Hosts the content of a single home tab, with its own child back stack.
 */
class NavigatorFragment : BaseLoginNudgeFragment() {
    /**
     * Becomes true once the child content is built and false again on refresh; onVisibilityChanged
     * reads it to choose between building the content and reselecting it.
     */
    private var tabsLoaded: Boolean = false
    /**
     * Tab index read from the arguments in onCreate; it stays -1 when no arguments were set.
     */
    private var position: Int = -1
    /**
     * Held so that each visible period can cancel the earlier collector before launching another,
     * leaving one collector alive.
     */
    private var deepLinkJob: Job? = null
    private val onBackStackChangeListener by lazy {
        FragmentManager.OnBackStackChangedListener {
            val fm = childFragmentManager
            // With an empty child back stack only the root content is showing, so it may take
            // focus; any stacked entry means every web child loses focus.
            when {
                fm.backStackEntryCount < 1 -> focusTopFragment()
                else -> pauseAllFragments()
            }
            updateActivityTab()
        }
    }

    /**
     * Holds its fragment explicitly; it starts enabled but is toggled by visibility changes and by
     * pause and resume.
     */
    private class BackPressedCallback(private val fragment: NavigatorFragment) : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val f = fragment
            // When this tab is not the active one, the press pops the parent manager's top entry
            // instead of acting on the child stack.
            if (!FragmentUtils.isActiveFragment(f, f.isSelectedFragment)) {
                FragmentUtils.popTop(f.parentFragmentManager)
                return
            }
            if (f.childFragmentManager.backStackEntryCount > 0) {
                FragmentUtils.popTop(f.childFragmentManager)
            } else {
                if (f.childFragmentManager.fragments.size > 0) {
                    val topFragment = f.childFragmentManager.fragments.last()
                    // A BaseFragment returning false from handleBackPress has consumed the press,
                    // so nothing else happens; a top child of any other type never blocks.
                    if (topFragment is BaseFragment && !topFragment.handleBackPress()) {
                        return
                    }
                }

                // Disabled before popping this fragment, so later presses reach other dispatcher
                // callbacks until onResume or a visibility change enables it again.
                this.isEnabled = false
                f.popFragment()
            }
        }
    }

    private val backPressedCallback by lazy { BackPressedCallback(this) }

    private fun focusTopFragment() {
        if (childFragmentManager.fragments.isEmpty()) return
        // Picks the first web child flagged to adjust for the keyboard, which is not necessarily
        // the top one.
        val topFragment = childFragmentManager.fragments.firstOrNull { it is BaseWebFragment && it.isAdjustForKeyboard }
        (topFragment as? BaseWebFragment)?.setFocus(true)
    }

    private fun initTabs() {
        if (!isAdded) return
        // Runs the block chosen for this tab position against the child manager; skipped when
        // detached, because requireContext would throw.
        HomeAdapterHelper.getUseCaseBlockFor(requireContext(), position).invoke(childFragmentManager)
        tabsLoaded = true
    }

    private fun pauseAllFragments() {
        childFragmentManager.fragments.forEach {
            if (it is BaseWebFragment) {
                it.setFocus(false)
            }
        }
    }

    private fun onTopFragmentSelected() {
        if (childFragmentManager.fragments.size == 0) return
        childFragmentManager.fragments.last().let {
            if (it is BaseFragment) {
                it.onSelected()
            }
        }
    }

    private fun getFocusFragment(): BaseWebFragment? {
        // Returns the web child that FragmentUtils.findFragment matches, or null when none
        // matches.
        return (FragmentUtils.findFragment(childFragmentManager) { it is BaseWebFragment } as? BaseWebFragment?)
    }

    /**
     * Copies the top child's navigation bar height to the host activity, falling back to 0 when
     * the top child is not a BaseFragment.
     */
    private fun updateActivityTab() {
        if (childFragmentManager.fragments.size == 0) return
        childFragmentManager.fragments.last().let {
            if (it is BaseFragment) {
                (activity as? BaseActivity)?.setNavigationBarHeight(it.getNavigationBarHeight())
            } else {
                (activity as? BaseActivity)?.setNavigationBarHeight(0)
            }
        }
    }

    override val isTabsLoaded: Boolean
        get() = tabsLoaded

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {

            // The first visible period builds the content; later ones only notify the existing top
            // child.
            if (!tabsLoaded) initTabs() else onTopFragmentSelected()
            backPressedCallback.isEnabled = true
            // Registered with this fragment as lifecycle owner, so the dispatcher drops it when
            // the fragment is destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
            // Defer focus handling by posting it to the view
            view?.post {
                // The posted block can run after the fragment has detached, when
                // childFragmentManager would throw.
                if (!isAdded) return@post
                val fm = childFragmentManager
                if (fm.backStackEntryCount < 1) focusTopFragment() else pauseAllAndFocusTop(fm)
            }
            updateActivityTab()
            observeDeepLinks()
        } else {
            backPressedCallback.isEnabled = false
            pauseAllFragments()
        }
    }

    private fun observeDeepLinks() {
        deepLinkJob?.cancel()
        // launchWhenStarted suspends collection while the fragment is below STARTED, and
        // collectLatest cancels the handling of an older value when a newer one arrives.
        deepLinkJob = lifecycleScope.launchWhenStarted {
            LoginDeeplinkHandler.pendingFlow().collectLatest { pendingDeepLink ->
                if (isSelectedFragment && pendingDeepLink != null) {
                    // Cleared before the login flow starts, so the same pending link is not
                    // handled a second time.
                    LoginDeeplinkHandler.clearPending()
                    LoginInterceptorOwner(requireActivity()).interceptLogin(LivePageNavigationView()) {}
                }
            }
        }
    }

    private fun pauseAllAndFocusTop(fm: FragmentManager) {
        val fragments = fm.fragments
        // Only the last child gets focus: with three children, a web fragment at index 2 gets true
        // and those at 0 and 1 get false.
        for ((index, fragment) in fragments.withIndex()) {
            if (fragment is BaseWebFragment) {
                fragment.setFocus(index == fragments.size - 1)
            }
        }
    }

    override fun onParentVisibilityChanged(visible: Boolean) {
        super.onParentVisibilityChanged(visible)
        getFocusFragment()?.onParentVisibilityChanged(visible)
    }


    override fun onTabReselect() {
        if (childFragmentManager.backStackEntryCount != 0) {
            // popAll is called once for each back-stack entry counted before the loop; with two
            // entries it runs twice.
            for (i in 0 until childFragmentManager.backStackEntryCount) FragmentUtils.popAll(
                childFragmentManager
            )
        } else {
            // On the shop tab at its root, a commerce page without an external full URL is rebuilt
            // through refresh, while an external full URL is only scrolled to the top.
            if (HomeTabs.tabs.getItemAt(position) == "shopTab") {
                (FragmentUtils.findFragment(childFragmentManager) { it is CommerceWebFragment } as? CommerceWebFragment)?.let {
                    if (!it.isExtFullUrl) refresh(null) else it.scrollToTop()
                }
            } else {
                getFocusFragment()?.onTabReselect()
            }
        }
    }

    override fun refresh(tabName: String?) {
        FragmentUtils.popAll(childFragmentManager)
        // Removes the first child matched by the always-true predicate, so the rebuild starts from
        // an emptied manager.
        FragmentUtils.findFragment(childFragmentManager) { it != null }?.let {
            val transaction =
                childFragmentManager.beginTransaction()
            transaction.remove(it)
            transaction.commit()
        }
        tabsLoaded = false
        // An unselected tab stays unloaded until its next onVisibilityChanged(true), which sees
        // tabsLoaded false and builds it.
        if (isSelectedFragment) {
            initTabs()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Bundle.getInt yields 0 when the key is absent.
            position = args.getInt("position")
            screenTag = "NavigatorFragment $position"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_navigator, container, false)
    }

    override fun onPause() {
        super.onPause()
        backPressedCallback.isEnabled = false
        // Removed while paused so that a paused fragment does not intercept back presses; onResume
        // adds it again.
        backPressedCallback.remove()
    }

    override fun onResume() {
        super.onResume()
        backPressedCallback.isEnabled = true
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onStart() {
        if (isAdded) {
            // Added before super.onStart and removed before super.onStop, so the listener only
            // fires while the fragment is started.
            childFragmentManager.addOnBackStackChangedListener(onBackStackChangeListener)
        }
        super.onStart()
    }

    override fun onStop() {
        if (isAdded) {
            childFragmentManager.removeOnBackStackChangedListener(onBackStackChangeListener)
        }
        super.onStop()
    }

    companion object {
        fun newInstance(tab: Int): NavigatorFragment {
            val fragment = NavigatorFragment()
            val args = Bundle()
            // This key must match the one read in onCreate.
            args.putInt("position", tab)
            fragment.arguments = args

            return fragment
        }
    }
}
