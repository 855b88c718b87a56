/*
 * Turns bottom-navigation tab positions into actions that swap a fragment into R.id.content
 * through whatever FragmentManager the caller supplies. getUseCaseBlockFor returns a lambda that
 * sends each position to showFragment, openDeepLink or openProfile. openDeepLink and openProfile
 * tag their fragments with NavigationHelper.fragmentTagCounter, while showFragment uses the given
 * tag or the fragment's canonical class name. Every commit goes through
 * FragmentCommitUtils.safeCommit. Positions 0, 1 and 4 cast AppContextHolder.context to an
 * activity, so it must hold the running FragmentActivity.
 */
package com.dorririx.bottom_navigation

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.intent.extras.IntentExtraKeys
import com.moengage.R
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.database.local.DatabaseHolder
import com.dorririx.core.dialogs.AlertDialogs
import com.dorririx.core.util.ActionCallback
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.FragmentCommitUtils
import com.dorririx.core.util.LoginUserConfig
import com.dorririx.core.util.NetworkUtils
import com.dorririx.core.util.sharedPref.SharedPrefHelper
import com.dorririx.discover.DiscoverFragment
import com.dorririx.fragments.DeepLinkFragment
import com.dorririx.fragments.ProfileFragmentV2
import com.dorririx.fragments.ProfileTabFragment
import com.dorririx.model.LoginUser
import com.dorririx.platform.channels.presentation.fragments.ChannelFragmentTags
import com.dorririx.platform.channels.presentation.fragments.HomeStoreFragment
import com.dorririx.platform.utility.home.HomeTabConfig
import com.dorririx.platform.utility.home.ProfileTabHelper
import com.dorririx.util.NavigationHelper

object HomeAdapterHelper {


    /**
     * Builds the action for a bottom tab position; the FragmentManager arrives when the block
     * runs. Only positions 0, 1, 3 and 4 do anything. Casting AppContextHolder.context to
     * FragmentActivity throws if it is not one.
     */
    fun getUseCaseBlockFor(position: Int): ((FragmentManager) -> Unit) {
        return {
            when (position) {
                0 -> {
                    val context = AppContextHolder.context as FragmentActivity
                    showFragment(context,
                            HomeStoreFragment.newInstance(),
                            false,
                            -1,
                            ChannelFragmentTags.getTag(),
                            it)
                }
                1 -> {
                    val context = AppContextHolder.context as FragmentActivity
                    // The tag is the toString of the companion's Class, for example "class
                    // com.dorririx.discover.DiscoverFragment$Companion", not the fragment class
                    // name.
                    showFragment(context, DiscoverFragment.newInstance(false), false, -1, DiscoverFragment.Companion::class.java.toString(),
                            it)
                }
                3 -> {
                    // The configured URL wins; the stored "home_tab_url" is the fallback, and if
                    // both are null or empty the default home tab URL is opened.
                    val tabUrl = HomeTabConfig.getHomeTabUrl() ?: SharedPrefHelper.getString("home_tab_url", null)
                    if (tabUrl.isNullOrEmpty()) {
                        openDeepLink(HomeTabConfig.getDefaultHomeTabUrl(), null, true, false, it)
                    } else {
                        openDeepLink(tabUrl, null, true, false, it)
                    }
                }
                4 -> {
                    ProfileTabHelper.onTabSelected()
                    // When the profile tab fragment is disabled, the logged-in user's own profile
                    // opens through openProfile with no params, tab or origin.
                    if (LoginUserConfig.getInstance().isProfileTabFragmentEnabled()) {
                        val context = AppContextHolder.context as FragmentActivity
                        showFragment(context, ProfileTabFragment.newInstance(), false, -1, ProfileTabFragment.Companion::class.java.toString(),
                                it)
                    } else {
                        val user = LoginUser.getInstance()
                        val eid = user.loginUserEid
                        openProfile(eid, null, null, null, it)
                    }
                }
            }
        }
    }


    /**
     * Returns without side effects for a null URL. If NavigationHelper.openLink reports the link
     * handled, no fragment is added.
     */
    fun openDeepLink(url: String?, callback: ActionCallback?, showProgress: Boolean, playSound: Boolean, fm: FragmentManager) {
        if (url == null) {
            return
        }
        if (NavigationHelper.openLink(AppContextHolder.context, url, callback)) {
            return
        }
        // A URL containing "rp-quiz" refreshes the network connection only when quizzes are
        // enabled, then still falls through to open the fragment.
        if (url.contains("rp-quiz") && IntentExtraKeys.isQuizEnabled()) {
            NetworkUtils.refreshConnection()
        }

        // links coming from chrome notifications are not opened here
        if ("/chrome-notif" == Uri.parse(url).path) {
            return
        }


        val fragment = DeepLinkFragment.newInstance(url, callback, playSound, true)
        val fragmentTransaction : FragmentTransaction = fm.beginTransaction()
        // showProgress only chooses between the transaction's p and b calls. Both use the same
        // container and counter-based tag.
        if (showProgress) {
            fragmentTransaction.p(R.id.content, fragment, "fragment-tag-${NavigationHelper.fragmentTagCounter}")
        } else {
            fragmentTransaction.b(R.id.content, fragment, "fragment-tag-${NavigationHelper.fragmentTagCounter}")
        }
        FragmentCommitUtils.safeCommit(fragmentTransaction)
    }


    /**
     * A user whose stored JSON has "bf" set to true gets an alert and no fragment. A null JSON,
     * meaning no stored record, still opens the profile.
     */
    fun openProfile(eid: String, _params: String?, onTab: String?, openFrom: String?, fm: FragmentManager) {
        val user = DatabaseHolder.getInstance().getUserJson(eid)
        if (user != null && user.optBoolean("bf")) {
            AlertDialogs.showAlert(
                    AppContextHolder.context, "", "This user is unavailable. Profile cannot be viewed.", AppContextHolder.getString(com.dorririx.ads.R.string.ok), "", false, null)
            return
        }
        // the requested profile is already on screen
        if (NavigationHelper.getCurrentFragment() != null && NavigationHelper.getCurrentFragment() is ProfileFragmentV2) {
            val currentFragment = NavigationHelper.getCurrentFragment() as ProfileFragmentV2
            // Comparing eids on the current ProfileFragmentV2 keeps the same profile from being
            // stacked again. A different user's profile replaces it.
            if (currentFragment.getUserEid() != null && currentFragment.getUserEid() == eid) {
                return
            }
        }

        val bundle = Bundle()
        // The eid is always put, and open_from too, even when null. onTab and params are added
        // only when non-empty.
        bundle.putSerializable("eid", eid)
        bundle.putString("open_from", openFrom)
        if (!TextUtils.isEmpty(onTab)) {
            bundle.putString("onTab", onTab)
        }
        if (!TextUtils.isEmpty(_params)) {
            bundle.putSerializable("params", _params)
        }

        var fragment: Fragment = ProfileFragmentV2()

        fragment.arguments = bundle

        val fragmentTransaction : FragmentTransaction = fm.beginTransaction()
        // Unlike showFragment, this never adds a back stack entry and sets no custom animations.
        fragmentTransaction.p(R.id.content, fragment,"fragment-tag-${NavigationHelper.fragmentTagCounter}")
        FragmentCommitUtils.safeCommit(fragmentTransaction)
    }

    /**
     * Returns silently when the fragment is null or the activity is not a BaseActivity. The
     * context is used only for that check, while the transaction comes from fm.
     */
    fun showFragment(context: FragmentActivity, fragment: Fragment?, addToBackStack: Boolean, transit: Int, tag: String?, fm: FragmentManager) {
        if (fragment == null) {
            return
        }
        context as? BaseActivity ?: return
        val fragmentTransaction: FragmentTransaction = fm.beginTransaction()
        // canonicalName is null for anonymous or local classes, so such a fragment with no tag is
        // committed untagged.
        val tagStr = tag ?: fragment.javaClass.canonicalName
        // The four arguments are enter, exit, pop-enter and pop-exit, so forward and back
        // navigation both fade.
        fragmentTransaction.setCustomAnimations(com.dorririx.ads.R.anim.fade_in_fragment,
                com.dorririx.ads.R.anim.fade_out_fragment,
                com.dorririx.ads.R.anim.fade_in_fragment,
                com.dorririx.ads.R.anim.fade_out_fragment)

        // The callers in this object pass -1 as transit.
        AppContextHolder.applyTransition(fragmentTransaction, transit)
        fragmentTransaction.p(R.id.content, fragment, tagStr)
        // The back stack entry is named with the same tag as the fragment, so popping by that name
        // finds it.
        if (addToBackStack)
            fragmentTransaction.addToBackStack(tagStr)
        FragmentCommitUtils.safeCommit(fragmentTransaction)
    }

}
