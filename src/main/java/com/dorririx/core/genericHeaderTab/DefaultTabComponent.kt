package com.dorririx.core.genericHeaderTab

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * The plain tab layout: one tab a page, titled by the page.
 */
class DefaultTabComponent : TabComponent {
    override fun bind(tabLayout: TabLayout, viewPager: ViewPager, adapter: HeaderTabPagerAdapter, defaultTab: Int) {
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        if (defaultTab in 0 until adapter.count) {
            viewPager.currentItem = defaultTab
        }
    }
}
