/*
 * Backs a ViewPager2 with one NavigatorFragment per home tab, passing each page its position; the
 * page count follows HomeTabs.tabNames, so positions line up with that list.
 */
package com.dorririx.homeImpl.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dorririx.homeImpl.fragment.NavigatorFragment
import com.dorririx.homeImpl.tab.HomeTabs

open class HomeTabsPagerAdapter(fragmentManager : FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun createFragment(position: Int): Fragment {
        return NavigatorFragment.newInstance(position)
    }

    override fun getItemCount(): Int {
        return HomeTabs.tabNames.size
    }
}
