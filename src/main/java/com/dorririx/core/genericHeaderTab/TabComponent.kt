package com.dorririx.core.genericHeaderTab

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * Lays out a header-tab screen's pages (GenericHeaderTabFragment): the pager shows the adapter's
 * pages and the tab strip follows the pager, opening on the response's default tab.
 */
interface TabComponent {
    fun bind(tabLayout: TabLayout, viewPager: ViewPager, adapter: HeaderTabPagerAdapter, defaultTab: Int)
}
