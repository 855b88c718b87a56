/*
 * Hosts one bottom-navigation tab: for the position it was created with, it fills its child
 * FragmentManager with a start fragment and sends system back presses through the child back
 * stack. The parent's visibility changes drive the rest. Showing the tab loads the children or
 * resumes the top child, enables the back callback, marks which child is visible, syncs the tab
 * bar height and starts observing the deeplink flow that opens login for guests. A back stack
 * listener, registered only between onStart and onStop, keeps child visibility and tab bar height
 * in step as entries are pushed or popped.
 */
package com.dorririx.bottom_navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import deeplink.ServerConfig
import com.dorririx.ads.R
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.login.model.LoginDeeplink
import com.dorririx.core.fragments.BaseFragment
import com.dorririx.core.guestlogin.view.BaseLoginNudgeFragment
import com.dorririx.core.util.BaseFragment as UtilBaseFragment
import com.dorririx.platform.channels.presentation.fragments.ChannelsFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

class NavigatorFragment : BaseLoginNudgeFragment() {

    /**
     * Stays -1 until onCreate reads the "position" argument that newInstance stores.
     */
    private var position: Int = -1
    /**
     * Decides whether becoming visible loads the start fragment or only notifies the current top
     * child; onLoginStateChanged resets it.
     */
    private var initialLoaded = false
    /**
     * Kept so each new observation cancels the previous collector rather than adding one more per
     * visibility change.
     */
    private var deeplinkJob: Job? = null

    /**
     * With an empty back stack only the ChannelsFragment root is shown; any pushed entry hides
     * every UtilBaseFragment child, and the tab bar height then follows the last child.
     */
    private val backStackListener by lazy {
        FragmentManager.OnBackStackChangedListener {
            if (childFragmentManager.backStackEntryCount < 1) {
                setFirstFragmentVisible()
            } else {
                hideAllChildFragments()
            }
            updateTabBarHeight()
        }
    }

    private fun setFirstFragmentVisible() {
        if (childFragmentManager.fragments.isEmpty()) return
        (childFragmentManager.fragments.firstOrNull { it is ChannelsFragment } as? ChannelsFragment)?.setTabVisible(true)
    }

    /**
     * The top entry's fragment is found by using the entry name as a tag, so entries must be added
     * with a matching name and tag; if none is found, the entry is simply popped. A BaseFragment
     * can veto the pop by returning false from onBackPressed.
     */
    private val backPressedCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (childFragmentManager.backStackEntryCount > 0) {
                    val top = childFragmentManager.getBackStackEntryAt(
                        childFragmentManager.backStackEntryCount - 1
                    )
                    val fragment = childFragmentManager.findFragmentByTag(top.name)

                    if (fragment is BaseFragment) {
                        if (fragment.onBackPressed()) {
                            childFragmentManager.popBackStackImmediate()
                        }
                    } else {
                        childFragmentManager.popBackStackImmediate()
                    }
                } else if (childFragmentManager.fragments.size > 0) {
                    val child = childFragmentManager.fragments.last()
                    if (child is BaseFragment && !child.onBackPressed()) {
                        return
                    }
                    // Stays disabled until onVisibilityChanged(true) enables it again.
                    isEnabled = false
                    exitToParent()
                } else {
                    isEnabled = false
                    exitToParent()
                }
            }
        }
    }

    companion object {
        fun newInstance(position: Int): NavigatorFragment {
            return NavigatorFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                }
            }
        }
    }

    private fun loadInitialFragment() {
        if (isAdded) {
            // The block for this position runs the child transaction; when the fragment is not
            // attached, initialLoaded stays false so the next show retries.
            HomeAdapterHelper.getUseCaseBlockFor(position).invoke(childFragmentManager)
            initialLoaded = true
        }
    }

    private fun observeLoginDeeplink() {
        deeplinkJob?.cancel()
        // launchWhenStarted keeps collection suspended while the fragment is below STARTED.
        deeplinkJob = lifecycleScope.launchWhenStarted {
            ServerConfig.deeplinkFlow.collectLatest { value ->
                if (!isLoggedIn() && value != null) {
                    // The pending deeplink is cleared before login opens, and only for a guest
                    // holding a non-null value.
                    ServerConfig.clearDeeplink()
                    openLogin(LoginDeeplink())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt("position")
            screenName = "NavigatorFragment $position"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_navigator, container, false)
    }

    override fun onLoginStateChanged(data: String?) {
        // A null name with INCLUSIVE pops every child entry, so after a login change the tab
        // restarts from its start fragment.
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        initialLoaded = false
        if (isLoggedIn()) {
            loadInitialFragment()
        }
    }

    private fun hideAllChildFragments() {
        for (fr in childFragmentManager.fragments) {
            if (fr is UtilBaseFragment) {
                fr.setTabVisible(false)
            }
        }
    }

    // Only the top-most child is marked visible
    private fun updateChildVisibility(fm: FragmentManager) {
        val fragments = fm.fragments
        fragments.forEachIndexed { index, fragment ->
            if (fragment is UtilBaseFragment) {
                // Example: with three children, only index 2 gets true and indices 0 and 1 get
                // false.
                fragment.setTabVisible(index == fragments.size - 1)
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    private fun notifyResumed() {
        if (childFragmentManager.fragments.size != 0) {
            // Only the last child is notified when an already loaded tab is shown again.
            val fragment = childFragmentManager.fragments.last()
            if (fragment is BaseFragment) {
                fragment.notifyResumed()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        // A stopped tab does not react to back stack changes, because the listener exists only
        // while started.
        if (isAdded)
            childFragmentManager.addOnBackStackChangedListener(backStackListener)
        super.onStart()
    }

    override fun onStop() {
        if (isAdded)
            childFragmentManager.removeOnBackStackChangedListener(backStackListener)
        super.onStop()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            if (!initialLoaded) {
                loadInitialFragment()
            } else {
                notifyResumed()
            }
            backPressedCallback.isEnabled=true
            requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
            // Runs on a later main-thread message and rechecks isAdded, since the fragment may be
            // detached by then. On tab 0 with an empty back stack only ChannelsFragment is shown;
            // in every other case the last child is marked visible.
            view?.post {
                if (isAdded) {
                    if (childFragmentManager.backStackEntryCount < 1 && position == 0) {
                        setFirstFragmentVisible()
                    } else {
                        updateChildVisibility(childFragmentManager)
                    }
                }
            }
            updateTabBarHeight()
            observeLoginDeeplink()
        } else {
            // A hidden tab neither takes back presses nor leaves any child marked visible.
            backPressedCallback.isEnabled=false
            hideAllChildFragments()
        }
    }

    /**
     * With no children the height is left unchanged; a last child that is not a BaseFragment sets
     * it to 0.
     */
    private fun updateTabBarHeight() {
        if (childFragmentManager.fragments.size != 0) {
            val fragment = childFragmentManager.fragments.last()
            if (fragment is BaseFragment) {
                (activity as? BaseActivity)?.setTabBarHeight(fragment.getTabBarHeight())
            } else {
                (activity as? BaseActivity)?.setTabBarHeight(0)
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
