/*
 * Routes live-page intents and finds the live page fragment shown in the home pager. handleIntent
 * reads a LiveIntentArg extra and checks that its url is a live deeplink. It then clears the
 * activity back stack and passes the url and optional overlay url to LiveFragmentLauncher.
 * findLivePageFragment looks up the pager's current page fragment by tag. It returns that page's
 * first child when that child is a LivePageFragment.
 */
package com.dorririx.platform.live.page.presentation.navigator

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.dorririx.common.R
import com.dorririx.common.utils.FragmentStateChecker
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.data.dataclass.LiveIntentArg
import com.dorririx.platform.live.page.presentation.fragment.LiveFragmentLauncher
import com.dorririx.platform.live.page.presentation.fragment.LivePageFragment
import com.dorririx.homeImpl.notification.NotificationHandler
import base.BaseWebFragment
import navigator.BaseActivityNavigator

class LiveActivityNavigator(activity: FragmentActivity) : BaseActivityNavigator(activity) {

    /**
     * Resolved only on first access, and componentFlow must be set by then or the !! throws.
     */
    private val notificationHandler: NotificationHandler by lazy { PlatformComponentHolder.componentFlow!!.invoke().notificationHandler }

    private fun openLiveFragment(url: String, overlayWebUrl: String?) {
        LiveFragmentLauncher.launch(url, overlayWebUrl, activity)
    }

    fun findLivePageFragment(context: Context): LivePageFragment? {
        val viewPager = (context as? FragmentActivity)?.findViewById<ViewPager2?>(R.id.home_view_pager)

        // ViewPager2 tags its page fragments as "f" followed by the item position
        val fragment = viewPager?.currentItem?.let {
            (context as FragmentActivity).supportFragmentManager.findFragmentByTag("f$it")
        }

        // Returns null unless the current page is a BaseWebFragment and the check on the
        // activity's fragment manager passes.
        if (fragment is BaseWebFragment && FragmentStateChecker.check((context as FragmentActivity).supportFragmentManager)) {
            val list = fragment.childFragmentManager.fragments
            // Only the first child fragment is inspected, so a LivePageFragment at any later index
            // is not found.
            if (list.isNotEmpty() && list[0] is LivePageFragment) {
                return list[0] as LivePageFragment
            }
        }
        return null
    }

    fun handleIntent(intent: Intent?) {
        // A missing intent, extra or url ends the method with no effect.
        val liveIntentArg = intent?.getParcelableExtra<LiveIntentArg>("live_intent_arg")

        if (liveIntentArg != null) {
            val url = liveIntentArg.url ?: return
            if (LiveDeeplinkUtil.isLiveDeeplink(url)) {
                // Popping with a null name and the inclusive flag removes every back stack entry,
                // so the live fragment opens on an empty stack.
                activity?.supportFragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                openLiveFragment(url, liveIntentArg.overlayWebUrl)
            }
        }
    }
}
