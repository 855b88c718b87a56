/*
 * Switches the root tab on request. For a SwitchRootTabBroadcast with a non-negative position, it
 * clears the fragment back stack and moves the pager to that tab without animation. It then
 * re-activates the target fragment and broadcasts position -1 under the same key.
 */
package com.dorririx.homeImpl.activity.base

import androidx.fragment.app.FragmentManager
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.models.BroadCastData
import com.dorririx.homeImpl.broadcast.SwitchRootTabBroadcast
import kotlinx.coroutines.flow.FlowCollector

internal class SwitchTabBroadcastCollector(
    private val activity: RootActivity
) : FlowCollector<BroadCastData> {

    override suspend fun emit(value: BroadCastData) {
        handleBroadcast(value)
    }

    private fun handleBroadcast(data: BroadCastData) {
        // The -1 broadcast sent at the end fails this check, so it never triggers another switch.
        if (data is SwitchRootTabBroadcast && data.position >= 0) {
            activity.supportFragmentManager.popBackStack(
                null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
            val tab = activity.tabLayout.getTabAt(data.position)
            tab?.contentDescription = "df"
            val targetFragment = activity.getTabFragment(data.position)
            // The active state is read before the pager moves. A fragment that was already active
            // is first deactivated and has its saved state cleared, and only then is activated
            // again.
            val prevState = targetFragment?.isActive()
            activity.homeViewPager.setCurrentItem(data.position, false)
            val fragment = if (data.position >= 0) {
                activity.getTabFragment(data.position)
            } else {
                null
            }
            fragment?.apply {
                prevState?.let {
                    if (it) {
                        setActive(false)
                        setSavedState(null)
                    }
                }
                setActive(true)
                tab?.contentDescription = null
            }
            DataBroadcastSource.broadcastData(
                "SWITCH_ROOT_TAB",
                SwitchRootTabBroadcast(-1)
            )
        }
    }
}
