package com.dorririx.creation.features.liveStream.ama

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The Ask-Me-Anything sheet's three pages (pending, answered, declined), in the order of its tabs.
 */
class AskMeAnythingPagerAdapter(
    fragment: Fragment,
    private val informOptionClickHandler: (AMAEntity) -> Unit
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment =
        AmaStatusPagerFragment.newInstance(informOptionClickHandler, position)
}
