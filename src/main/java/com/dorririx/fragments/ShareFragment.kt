/*
 * Builds a fragment whose only work is to start a story for an eid and channel name. The factory
 * stores both values in the arguments bundle. onCreateView reads them back and hands them to
 * StoryFragmentLauncher, together with a callback that runs onStoryReady. The view itself comes
 * from BaseFragment.
 */
package com.dorririx.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorririx.core.fragments.BaseFragment
import com.dorririx.storyNavigation.fragments.StoryFragmentLauncher

class ShareFragment : BaseFragment() {
    companion object Factory {
        /**
         * Either value may be null; it is stored as given and read back as null in onCreateView.
         */
        fun create(eid: String?, channelName: String?) : ShareFragment {
            val bundle = Bundle()
            bundle.putString("eid", eid)
            bundle.putString("channelName", channelName)
            val fragment = ShareFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val eid = arguments?.getString("eid")
        val channelName = arguments?.getString("channelName")

        // Runs on every view creation, so recreating the view launches the story again.
        StoryFragmentLauncher.launch(eid, channelName) {onStoryReady()}

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
