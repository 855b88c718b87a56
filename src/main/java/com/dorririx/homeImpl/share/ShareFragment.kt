package com.dorririx.homeImpl.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.story2.StoryModel
import com.dorririx.core.extentions.orFalse
import com.dorririx.libBaseUi.BaseFragment

class ShareFragment : BaseFragment() {
    private var storyEntity: StoryModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            // A field set by newInstance takes priority; when it is unset (the fragment was
            // recreated), the story is loaded from the "eid" argument.
            val storyEntity = this.storyEntity ?: StoryModel.fromId(it.getString("eid"))
            val thisCopy = this

            // The share starts during view creation, and the fragment closes itself when the share
            // flow calls back.
            ShareLauncher.share(requireContext(), storyEntity!!, it.getString("channelName"), it.getBoolean("panel_exp").orFalse()) { thisCopy.closeFragment() }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {
        @JvmStatic
        fun newInstance(storyEntity: StoryModel, panelExpEnabled: Boolean): ShareFragment {
            val args = Bundle()
            args.putString("eid", storyEntity.userId)
            args.putBoolean("panel_exp", panelExpEnabled)

            val fragment = ShareFragment()
            fragment.arguments = args
            // The story itself is held in this field; the arguments keep only its id.
            fragment.storyEntity = storyEntity
            return fragment
        }
    }
}
