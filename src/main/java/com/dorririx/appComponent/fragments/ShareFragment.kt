/*
 * Opens a story share flow through StoryShareNavigator when the fragment's view is created. It
 * passes the story, an optional channel name and a panel flag read from the arguments. One factory
 * hands over the StoryItem itself along with its id; the other stores only an id and a channel
 * name. onCreateView uses the held entity if present, otherwise looks the story up with
 * StoryItem.fromId. Closing the share flow routes back through onBackPressed.
 */
package com.dorririx.appComponent.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorririx.appComponent.model.StoryItem
import com.dorririx.appComponent.storyNavigation.fragments.StoryShareNavigator
import com.dorririx.platform.base.extentions.panelExpEnabled
import sm.BaseFragment

class ShareFragment : BaseFragment() {

    /**
     * Set only by createWithStoryEntity, which also stores the story's id as "eid", so a recreated
     * fragment finds null here and resolves the story from that argument.
     */
    private var storyEntity: StoryItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no arguments set, nothing is opened and only the base view is returned.
        arguments?.let {

            // Prefer the entity handed in directly, else resolve it from the stored id
            (storyEntity ?: StoryItem.fromId(it.getString("eid"))).let { active ->
                val panelExp = it.getBoolean("panel_exp").panelExpEnabled()
                // Runs on every onCreateView call, not only the first.
                StoryShareNavigator.openShare(
                    context = requireContext(),
                    story = active,
                    channelName = it.getString("channelName"),
                    panelExpEnabled = panelExp,
                    onClose = { onBackPressed() },
                )
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {

        @JvmStatic
        fun createWithStoryEntity(storyEntity: StoryItem, panelExpEnabled: Boolean): ShareFragment {
            val args = Bundle()
            // No "channelName" is stored on this path, so getString("channelName") yields null in
            // onCreateView.
            args.putString("eid", storyEntity.eid)
            args.putBoolean("panel_exp", panelExpEnabled)

            val fragment = ShareFragment()
            fragment.arguments = args
            fragment.storyEntity = storyEntity
            return fragment
        }

        /**
         * A null storyId is stored as is and later passed straight to StoryItem.fromId.
         */
        fun createWithStoryId(storyId: String?, channelName: String?, panelExpEnabled: Boolean): ShareFragment {
            val args = Bundle()
            args.putString("eid", storyId)
            args.putString("channelName", channelName)
            args.putBoolean("panel_exp", panelExpEnabled)

            val fragment = ShareFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
