/*
 * NavigatorFragment hosts one home tab's own stack of child fragments and routes back presses,
 * focus and the activity UI flag to its children. It loads the tab's initial content the first
 * time the tab gains focus, using a block that HomeAdapterHelper builds for this tab position.
 * onFocusChanged drives the flow: on gaining focus it loads content or notifies the top child,
 * registers the back callback, refocuses after layout, applies the UI flag and starts watching for
 * login deeplinks; on losing focus it disables back handling and unfocuses the children. While the
 * fragment is started, a back-stack listener repeats the focus and UI-flag logic on every change
 * to the child stack.
 */
package com.dorririx.homeImpl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.dorririx.core.guestlogin.view.BaseLoginNudgeFragment
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.DeeplinkLoginRequireAction
import com.dorririx.core.R
import com.dorririx.core.activities.BaseActivity
import com.dorririx.homeImpl.adapter.helper.HomeAdapterHelper
import com.dorririx.homeImpl.handler.DeepLinkRouter
import com.dorririx.homeImpl.shop.CommerceWebFragment
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.libBaseUi.BasePageFragment
import navigation.canHandleBackPress
import navigation.findFragment
import navigation.navigateBack
import navigation.popBackStackSafely

class NavigatorFragment : BaseLoginNudgeFragment() {

    companion object {
        /**
         * Stores the tab index under "position". onCreate reads it back, and it selects both the
         * content block and the tab-name check in onTabReselected. Without arguments, position
         * stays -1.
         */
        fun newInstance(position: Int): NavigatorFragment {
            return NavigatorFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                }
            }
        }
    }

    /**
     * Stays false until loadInitialFragments runs. refresh resets it, so the next focus reloads
     * the content instead of calling onReturnFromBack.
     */
    private var contentLoaded = false
    private val backPressedCallback by lazy {
        object : OnBackPressedCallback(true) {
            // Pops this tab's own stack first; the tab closes only when the top fragment allows it.
            override fun handleOnBackPressed() {
                // If canHandleBackPress refuses, the back press goes to the parent manager's stack
                // and this tab's stack is left untouched.
                if (!canHandleBackPress(this@NavigatorFragment, isTabSelected)) {
                    parentFragmentManager.navigateBack()
                    return
                }

                if (childFragmentManager.backStackEntryCount > 0) {
                    childFragmentManager.navigateBack()
                } else {
                    // With an empty back stack, the last child can veto closing by returning false
                    // from onBackPressed.
                    if (childFragmentManager.fragments.size > 0) {
                        val last: Fragment = childFragmentManager.fragments.last()
                        if (last is BaseFragment && !last.onBackPressed()) return
                    }
                    // Disabling the callback first lets later back presses reach other dispatcher
                    // callbacks while the fragment closes.
                    isEnabled = false
                    closeFragment()
                }
            }
        }
    }

    private val backStackListener by lazy {
        FragmentManager.OnBackStackChangedListener {
            // An empty stack means the root content is showing and gets focus. Any pushed entry
            // unfocuses every BasePageFragment child.
            if (childFragmentManager.backStackEntryCount < 1) {
                focusChildFragment()
            } else {
                unfocusChildFragments()
            }
            applyActivityUiFlag()
        }
    }

    private var position = -1

    private fun focusChildFragment() {
        if (childFragmentManager.fragments.isEmpty()) {
            return
        }

        var lastFragmentFragment: BasePageFragment? = null
        for (fragment in childFragmentManager.fragments) {
            // Only the first focusable BasePageFragment, in manager order, gets focus. If none can
            // focus, nothing is focused.
            if (fragment is BasePageFragment && fragment.canFocus){
                lastFragmentFragment = fragment
                break
            }
        }

        lastFragmentFragment?.setFocus(true)
    }
    /**
     * Returns the BasePageFragment child picked by findFragment, or null if there is none.
     * onTabSelected and onTabReselected forward their events to it.
     */
    private val focusFragment: BasePageFragment?
        get() {
            val fragment = childFragmentManager.findFragment {
                it is BasePageFragment
            } ?: return null

            return (fragment as? BasePageFragment)
        }


    private var loginDeeplinkJob: Job? = null

    private fun observeLoginDeeplink() {
        // Each focus starts one collector; the one from an earlier focus is cancelled first.
        loginDeeplinkJob?.cancel()
        // Runs in lifecycleScope, so collection stops when the fragment is destroyed or when the
        // next focus cancels it.
        loginDeeplinkJob = lifecycleScope.launch {

            DeepLinkRouter.getLoginUrlFlow().collect {
                // Only the selected tab reacts to a non-null URL. It clears the stored URL, then
                // asks for login with an empty completion callback.
                if (isTabSelected && it != null) {
                    DeepLinkRouter.clearLoginUrl()
                    LoginInterceptorOwner(
                        requireActivity()
                    ).requireLogin(DeeplinkLoginRequireAction()) {}
                }
            }
        }
    }

    private fun unfocusChildFragments() {
        for (fragment in childFragmentManager.fragments) {
            if (fragment is BasePageFragment) {
                fragment.setFocus(false)
            }
        }
    }

    /**
     * Only a BasePageFragment at the final index gets focus. For [A, B, C], A and B get false and
     * C gets true. If C is not a BasePageFragment, no child is focused.
     */
    private fun focusLastChild(fragmentManager: FragmentManager) {
        val fragments = fragmentManager.fragments
        for (i in fragments.indices) {
            val fragment = fragments[i]
            if (fragment is BasePageFragment) {
                fragment.setFocus(i == fragments.size - 1)
            }
        }
    }

    private fun notifyReturnFromBack() {
        if (childFragmentManager.fragments.size != 0) {
            val last: Fragment = childFragmentManager.fragments.last()
            if (last is BaseFragment) {
                last.onReturnFromBack()
            }
        }
    }

    /**
     * Takes the flag from the top child, and a top child that is not a BaseFragment sets 0. With
     * no children, the current flag is left unchanged.
     */
    private fun applyActivityUiFlag() {
        if (childFragmentManager.fragments.size != 0) {
            val last: Fragment = childFragmentManager.fragments.last()
            if (last is BaseFragment) {
                (activity as? BaseActivity)?.setUiFlag((last as BaseFragment).activityUiFlag)
            } else {
                (activity as? BaseActivity)?.setUiFlag(0)
            }
        }
    }

    /**
     * Runs the HomeAdapterHelper block with childFragmentManager as its receiver, so the block
     * fills this tab's stack.
     */
    private fun loadInitialFragments() {
        if (!isAdded) return
        val block : FragmentManager.() -> Unit
        val context = requireContext()
        block = HomeAdapterHelper.getUseCaseBlockFor(context, position)
        block.invoke(childFragmentManager)
        contentLoaded = true
    }

    override fun isContentLoaded(): Boolean = contentLoaded

    override fun onFocusChanged(focusChanged: Boolean) {
        if (focusChanged) {
            if (!contentLoaded) loadInitialFragments()
            else notifyReturnFromBack()
            backPressedCallback.isEnabled = true
            // Registers the callback with this fragment as lifecycle owner, tying it to this
            // fragment's lifecycle.
            requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
            // Posting delays the focus choice until the view's queued work has run. This includes
            // asynchronously committed transactions, such as those from loadInitialFragments.
            view?.post { refocusAfterLayout() }
            applyActivityUiFlag()
            observeLoginDeeplink()
        } else {
            backPressedCallback.isEnabled = false
            unfocusChildFragments()
        }
    }

    override fun onTabSelected(isSelected: Boolean) {
        super.onTabSelected(isSelected)
        focusFragment?.onTabSelected(isSelected)
    }

    override fun onTabReselected() {
        when {
            // The shop tab checks isExtendedFullUrl: if false, it reloads the content; otherwise
            // it scrolls to the top. Other tabs forward the reselect to focusFragment.
            childFragmentManager.backStackEntryCount == 0 -> {
                if (HomeTabs.tabNames.getOrNull(position) == "shopTab") {
                    val shopFragment = childFragmentManager.findFragment {
                        it is CommerceWebFragment
                    } as? CommerceWebFragment

                    if (shopFragment != null) {
                        if (!shopFragment.isExtendedFullUrl) {
                            refresh(null)
                        } else {
                            (shopFragment as? CommerceWebFragment)?.scrollToTop()
                        }
                    }
                } else {
                    focusFragment?.onTabReselected()
                }
            }

            else -> {
                // The range is fixed when the loop starts, so 3 entries mean exactly 3 pops, which
                // leaves the root content.
                for (i in 0 until childFragmentManager.backStackEntryCount) {
                    childFragmentManager.popBackStackSafely()
                }
            }
        }
    }

    /**
     * The url argument is not used. This pops one entry, removes the child findFragment returns,
     * and reloads at once only if the tab is selected. Otherwise contentLoaded being false makes
     * the next focus load the content.
     */
    override fun refresh(url: String?) {
        childFragmentManager.popBackStackSafely()
        val activeFragment = childFragmentManager.findFragment {
            it != null
        }
        if (activeFragment != null) {
            childFragmentManager.beginTransaction()
                .remove(activeFragment).commit()
        }

        contentLoaded = false
        if (isTabSelected) {
            loadInitialFragments()
        }
    }

    private fun refocusAfterLayout() {
        // Checked because this runs later from view.post, after the fragment may have been
        // removed.
        if (isAdded) {
            if (childFragmentManager.backStackEntryCount < 1) {
                focusChildFragment()
            } else {
                focusLastChild(childFragmentManager)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt("position")
            // Position 2, for example, gives the name "NavigatorFragment 2".
            fragmentName = "NavigatorFragment $position"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_navigator, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Removed on pause and re-added on resume, so the callback intercepts back presses only
        // while the fragment is resumed.
        backPressedCallback.isEnabled = false
        backPressedCallback.remove()
    }

    override fun onResume() {
        super.onResume()
        backPressedCallback.isEnabled = true
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onStart() {
        // Added in onStart and removed in onStop, so back-stack changes made while the fragment is
        // stopped trigger no refocus.
        if (isAdded) childFragmentManager.addOnBackStackChangedListener(backStackListener)
        super.onStart()
    }

    override fun onStop() {
        if (isAdded) childFragmentManager.removeOnBackStackChangedListener(backStackListener)
        super.onStop()
    }
}
