/*
 * Finds the fragment serving as the top feed channel under a fragment manager and returns its feed
 * model. getTopFeed calls getTopFeedChannel, which first searches the manager's own fragments. If
 * nothing matches, it looks inside the home store hosted by the top-navigator fragment; a null
 * from either path gives a null result.
 */
package com.dorririx.platform.utility

import androidx.fragment.app.FragmentManager
import com.dorririx.core.kotlinExtensions.findFragment
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.platform.channels.presentation.fragments.HomeStore
import com.dorririx.platform.feed.domain.data.models.FeedModel
import com.dorririx.platform.feed.presentation.fragment.FeedView
import com.dorririx.platform.feed.presentation.fragment.isTopFeedChannel

class TopFeedViewHelper {
    companion object {
        fun getTopFeed(fragmentManager: FragmentManager): FeedModel? {
            // A null channel short-circuits here, so callers get null rather than an exception
            // when no top feed is present.
            return getTopFeedChannel(fragmentManager)
                    ?.getFeedModel(3)
        }

        private fun getTopFeedChannel(fragmentManager: FragmentManager): FeedView? {
            var chnnel = fragmentManager.findFragment {
                it is FeedView && isTopFeedChannel(it)
            }
            if (chnnel != null) {
                return chnnel as FeedView
            }

            // Fall back to the feed view of the home store hosted by the top navigator
            val fragment = fragmentManager.findFragment {
                it is BaseFragment && it.isTopNavigator()
            }?.childFragmentManager?.findFragmentByTag(HomeStore.TAG)
            chnnel = (fragment as HomeStore?)?.getFeedView()
            // The home store's feed view is returned only if it also passes isTopFeedChannel, so
            // both lookup paths apply the same rule.
            return chnnel?.takeIf { isTopFeedChannel(it) }
        }
    }
}
