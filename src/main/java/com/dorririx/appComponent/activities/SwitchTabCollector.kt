/*
 * Handles tab-switch broadcasts for the root activity. For a non-negative position it moves the
 * home pager to that tab without animation and marks the tab's fragment visible. It refreshes that
 * fragment only if the fragment was already visible. It then broadcasts position -1 so the request
 * counts as handled.
 */
package com.dorririx.appComponent.activities

import androidx.fragment.app.FragmentManager
import com.dorririx.platform.base.data.datasource.DataBroadcastSource
import com.dorririx.platform.base.data.models.BroadCastData
import com.dorririx.platform.channels.data.SwitchRootTabBroadcast
import kotlinx.coroutines.flow.FlowCollector

internal class SwitchTabCollector(
    private val activity: RootActivity
) : FlowCollector<BroadCastData> {
    override suspend fun emit(data: BroadCastData) {
        if (data is SwitchRootTabBroadcast) {
            val tabPosition = data.position
            // Negative positions, including the -1 sent after handling, skip all the work below.
            if (tabPosition >= 0) {
                activity.supportFragmentManager.g1(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                val tabLayout = activity.getTabLayout()
                val tab = tabLayout.getTabAt(tabPosition)
                tab?.t("df")
                val fragment = activity.getFragmentAt(tabPosition)
                // Read before the pager moves, so it records whether the tab was already showing;
                // switching to a tab that was not showing sets visibility without a refresh.
                val visibility = fragment?.isTabVisible()
                val pager = activity.getHomeViewPager()
                pager.setCurrentItem(tabPosition, false)
                if (tabPosition >= 0) {
                    val fragment1 = activity.getFragmentAt(tabPosition)
                    if (fragment1 != null) {
                        if (visibility == true) {
                            fragment1.refresh(null)
                        }
                        fragment1.setTabVisible(true)
                        tab?.t(null)
                    }
                }
                // Clear the handled switch request
                DataBroadcastSource.broadcastData("SWITCH_ROOT_TAB", SwitchRootTabBroadcast(-1))
            }
        }
    }
}
