/*
 * Keeps the activity in step with tab changes. Selecting a tab applies the selected state, saves
 * the position and marks its fragment selected, while unselecting clears both.
 */
package com.dorririx.appComponent.activities

import com.google.android.material.tabs.TabLayout

internal class TabSelectionHandler(
    private val activity: RootActivity
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        activity.applyTabState(tab, tab.position, true, false)
        activity.saveLastSelectedTab(tab.position)
        val fragment = activity.getFragmentAt(tab.position)
        fragment?.setSelectedState(true)
    }

    override fun onTabUnselected(p: TabLayout.Tab) {
        activity.applyTabState(p, p.position, false, false)
        activity.getFragmentAt(p.position)?.setSelectedState(false)
    }

    /**
     * Reselecting the current tab resumes that position's feed instead of changing any selection
     * state.
     */
    override fun onTabReselected(p: TabLayout.Tab) {
        activity.resumeFeedFragment(p.position)
    }
}
