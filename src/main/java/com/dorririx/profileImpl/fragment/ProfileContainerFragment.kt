/*
 * Keeps one child fragment in R.id.fragment_container. A guest gets a GuestProfileFragment, and
 * anyone else gets a ProfileFragment built for the current user id. The child is added only on
 * first creation, because after recreation the child manager restores it. While the view exists,
 * each non-null item on the "guest_login" flow replaces the child with a fresh ProfileFragment.
 * Focus changes are forwarded to children that are BasePageFragment instances.
 */
package com.dorririx.profileImpl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.dorririx.common.user.UserManager
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.libBaseUi.BasePageFragment
import com.dorririx.profileImpl.R

import kotlinx.coroutines.launch

import deeplink.Destination

/**
 * This fragment is responsible to add [GuestProfileFragment]/[ProfileFragment] to its container depending on the user's state i.e guest_id or user_id
 * Also, it switches to the user's profile fragment when a guest login is broadcast
 */
class ProfileContainerFragment: Destination() {

    private fun getCurrentUserProfileFragment(): Fragment {
        // The id is read at call time, so a replace after a guest login uses the id current at
        // that moment.
        val userId = UserManager.getInstance().getId()
        val data = Bundle()
        data.putSerializable("eid", userId)
        data.putString("open_from", "profile_container")
        val profileFragment = ProfileFragment()
        profileFragment.arguments = data
        return profileFragment
    }

    private fun replaceContentFragment() {
        // childFragmentManager cannot be used once the fragment is detached, so late broadcasts
        // are ignored.
        if (!isAdded) return
        val userProfileFragment = getCurrentUserProfileFragment()
        val fm = childFragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id.fragment_container, userProfileFragment, userProfileFragment.javaClass.canonicalName)
        // Allowing state loss lets a broadcast that arrives after state was saved still swap the
        // child instead of throwing, though the swap may then not be restored.
        ft.commitAllowingStateLoss()
    }

    /**
     * Only children that extend `BasePageFragment` receive the focus change. Other children are
     * skipped.
     */
    override fun onFocusChanged(focus: Boolean) {
        if (isAdded) {
            val fm = childFragmentManager
            val frag: List<Fragment> = fm.getFragments()
            for (iff in frag) {
                if (iff is BasePageFragment) {
                    iff.setFocus(focus)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val userManager = UserManager.getInstance()
        // The child is built even on recreation, but in that case it is discarded by the check
        // below.
        val profileFragment: Fragment = if (userManager.isGuest()) {
            GuestProfileFragment.newInstance(null)
        } else {
            getCurrentUserProfileFragment()
        }
        // Adding again after recreation would stack a second child on top of the restored one.
        if (savedInstanceState == null && isAdded) {
            val fm = childFragmentManager
            val ft = fm.beginTransaction()
            ft.add(R.id.fragment_container, profileFragment, profileFragment.javaClass.canonicalName)
            ft.commit()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // If no flow exists for "guest_login", the coroutine simply ends and the child is
            // never switched.
            val guestLoginDataChannel = DataBroadcastSource.flowFor("guest_login") ?: return@launch
            // Collection runs in the view lifecycle scope, so it stops when the view is destroyed
            // and restarts with a new view.
            guestLoginDataChannel.collect { dataPack ->
                dataPack?.let { replaceContentFragment() }
            }
        }
    }
}
