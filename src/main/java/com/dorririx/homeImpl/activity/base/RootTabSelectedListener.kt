/*
 * Keeps the root activity in step with its TabLayout. Selecting a tab sets it up as selected,
 * saves its position and activates its fragment. Unselecting sets it up as unselected and
 * deactivates its fragment. Reselecting only reports the position to the activity.
 */
package com.dorririx.homeImpl.activity.base

import com.google.android.material.tabs.TabLayout

class RootTabSelectedListener(
    private val activity: RootActivity
) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        activity.setupTabFromOutside(
            tab,
            tab.position,
            true,
            false
        )
        activity.saveTabPosition(tab.position)
        activity.getTabFragment(tab.position)?.setActive(true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        activity.setupTabFromOutside(
            tab,
            tab.position,
            false,
            false
        )
        activity.getTabFragment(tab.position)?.setActive(false)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        activity.notifyTabPosition(tab.position)
    }
}
