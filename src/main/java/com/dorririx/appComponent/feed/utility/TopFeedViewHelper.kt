/*
 * Finds the channel feed fragment marked as the top feed and returns its resume notification data.
 * findFeedView first searches the fragment manager for such a fragment. If none is found, it
 * checks the current tab listener of a HomeStoreFragment nested in a top-navigator web fragment.
 * Both steps must use FeedChannelHelper.isTopFeed, so a tab that is not the top feed gives null.
 */
package com.dorririx.appComponent.feed.utility

import androidx.fragment.app.FragmentManager
import com.dorririx.appComponent.feed.fragment.ChannelFeedFragment
import com.dorririx.appComponent.feed.fragment.FeedChannelHelper
import com.dorririx.appComponent.feed.fragment.HomeStoreFragment
import hh.ResumeNotificationData
import sm.BaseWebFragment
import vm.FragmentSearch

class TopFeedViewHelper {

      companion object {
            private fun findFeedView(fragmentManager: FragmentManager): ChannelFeedFragment? {
                  val feedView = FragmentSearch.find(fragmentManager){f -> f is ChannelFeedFragment && FeedChannelHelper.isTopFeed(f) }
                  feedView?.let { return feedView as ChannelFeedFragment }
                  val topNavigator = FragmentSearch.find(fragmentManager){f -> f is BaseWebFragment && f.isTopNavigator()}
                  // The tag lookup is cast with as, so a different fragment stored under that tag
                  // would throw instead of giving null.
                  val tabFeedView = (topNavigator?.childFragmentManager?.findFragmentByTag(HomeStoreFragment.fragmentTag()) as HomeStoreFragment?)?.currentTabBackListener
                  tabFeedView?.let {
                        if (FeedChannelHelper.isTopFeed(it)) {
                              return tabFeedView
                        }
                  }
                  return null
            }

            /**
             * Returns null when no top feed fragment is found by either route.
             */
            fun getTopFeedChannel(fragmentManager: FragmentManager): ResumeNotificationData? {
                  val feedView = findFeedView(fragmentManager)
                  feedView?.let {
                        return feedView.getResumeData(3)
                  }
                  return null
            }
      }

}
