package com.dorririx.common.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.dorririx.common.R
import com.dorririx.common.baseui.FragmentManagerProvider
import com.dorririx.libBaseUi.BasePageFragment

object FragmentManagerResolver : FragmentManagerProvider {

    /**
     * Returns null unless the current pager page is a BasePageFragment and the activity back stack is
     * empty.
     */
    override fun fragmentManagerFor(context: Context?): FragmentManager? {
        // Only act when hosted in a FragmentActivity that has the home view pager:
        val parentAct = context as? FragmentActivity ?: return null
        val vp2 = parentAct.findViewById<ViewPager2>(R.id.home_view_pager)
        if (vp2 != null) {
            // find the current page fragment by tag: "f<position>"
            val pageTag = "f${vp2.currentItem}"
            val pageFrag = parentAct.supportFragmentManager.findFragmentByTag(pageTag)
            if (pageFrag is BasePageFragment) {
                // Pages are not targeted while the activity back stack holds entries.
                if (isBackStackEmpty(parentAct.supportFragmentManager)) {
                    return pageFrag.childFragmentManager
                }
            }
        }
        return null
    }

    /**
     * True only when the back stack count is less than 1.
     */
    fun isBackStackEmpty(fragmentManager: FragmentManager): Boolean {
        return fragmentManager.backStackEntryCount < 1
    }

}
