package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.search.BaseInflatedFragment
import callbacks.EventCallbacks
import com.dorririx.R
import com.dorririx.creation.models.StoryObject
import org.json.JSONException
import org.json.JSONObject

/**
 * The story's info page, the last step before posting: the caption is edited here. Back and post
 * hand the creation screen the story's info in the order it reads it: caption, location, meta
 * JSON, the two option flags, product, schedule time, tagged items and partner id.
 */
class StoryInfoFragment : BaseInflatedFragment() {

    private var onPrevAction: EventCallbacks? = null
    private var onNextAction: EventCallbacks? = null
    private var story: StoryObject? = null

    private lateinit var captionInput: EditText

    override fun getLayoutResId(): Int = R.layout.fragment_story_info

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        captionInput = view.findViewById(R.id.story_caption)!!
        captionInput.setText(story?.caption)
        view.findViewById<View>(R.id.story_info_back)!!.setOnClickListener {
            onPrevAction?.notifyFirst(*storyInfo())
        }
        view.findViewById<View>(R.id.story_info_post)!!.setOnClickListener {
            onNextAction?.notifyFirst(*storyInfo())
        }
    }

    private fun storyInfo(): Array<Any?> {
        val current = story
        val meta = current?.metaJson?.let {
            try {
                JSONObject(it)
            } catch (e: JSONException) {
                null
            }
        }
        return arrayOf(
            captionInput.text.toString(),
            current?.location,
            meta,
            current?.primaryOptionEnabled ?: false,
            current?.secondaryOptionEnabled ?: false,
            current?.productInfo,
            current?.scheduledAt ?: -1L,
            current?.taggedItems,
            current?.partnerId
        )
    }

    companion object {
        /** fragmentId is the step that opened the page; its answers go through the two callbacks. */
        @JvmStatic
        fun newInstance(
            onPrevAction: EventCallbacks,
            onNextAction: EventCallbacks,
            story: StoryObject?,
            fragmentId: Int
        ): StoryInfoFragment = StoryInfoFragment().also {
            it.onPrevAction = onPrevAction
            it.onNextAction = onNextAction
            it.story = story
        }
    }
}
