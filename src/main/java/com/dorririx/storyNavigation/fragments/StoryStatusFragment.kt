/*
 * Shows uploaded stories as ncs feed rows and keeps that list current while the screen is resumed.
 * onViewCreated seeds the list from StoryUploadManager posts already marked uploaded. After that,
 * onEvent adds or removes rows as EventManager reports story changes, with registration in
 * onResume and unregistration in onStop. While the screen is shown, the listener receives
 * onVisibilityChanged(false), and the system back press sends it true before popping.
 */
package com.dorririx.storyNavigation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.analytics.StoryV2Util
import app.common.upload.StoryUploadManager
import com.dorririx.android.R
import com.dorririx.core.adapters.LocalRecyclerViewAdapter
import com.dorririx.core.events.EventManager
import com.dorririx.core.events.EventManager.EventListener
import com.dorririx.core.events.EventType
import com.dorririx.core.fragments.BaseFragment
import com.dorririx.core.models.FeedItem
import com.dorririx.core.util.listener.StatusListener
import org.json.JSONObject

class StoryStatusFragment : BaseFragment(), EventListener {
    /**
     * Both are set in initUiElements from onViewCreated. prependNcsItem and removeStoryItem use
     * them, so events must not arrive before the view exists.
     */
    private lateinit var localRecyclerViewAdapter: LocalRecyclerViewAdapter<FeedItem>
    private lateinit var recyclerView: RecyclerView
    /**
     * Set only through create; when it is null, visibility changes are simply not reported.
     */
    private var listener: StatusListener? = null

    /**
     * Lazy so that the same callback instance is enabled in onResume and disabled in onStop. It
     * disables itself before popping, so it stops intercepting back presses for the screen being
     * removed.
     */
    private val backPressedCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                listener?.onVisibilityChanged(true)
                isEnabled = false
                popFragment()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.story_status_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        listener?.onVisibilityChanged(false)
        screenName = "StoryStatus"
        StoryV2Util.addScreenviewEvent("StoryStatus")
        with(EventManager.getInstance()) {
            register(this@StoryStatusFragment, EventType.STORY_ADDED)
            register(this@StoryStatusFragment, EventType.STORY_PROGRESS)
            register(this@StoryStatusFragment, EventType.STORY_REMOVED)
            register(this@StoryStatusFragment, EventType.STORY_UPLOADED)
        }
        // Re-enabled here because onStop and handleOnBackPressed both disable it. Passing the
        // fragment as owner ties the callback to this fragment's lifecycle.
        with(backPressedCallback) {
            isEnabled = true
            requireActivity().onBackPressedDispatcher.addCallback(this@StoryStatusFragment, backPressedCallback)
        }

    }

    override fun onStop() {
        super.onStop()
        with(EventManager.getInstance()) {
            unregister(this@StoryStatusFragment, EventType.STORY_ADDED)
            unregister(this@StoryStatusFragment, EventType.STORY_PROGRESS)
            unregister(this@StoryStatusFragment, EventType.STORY_REMOVED)
            unregister(this@StoryStatusFragment, EventType.STORY_UPLOADED)
        }
        with(backPressedCallback) {
            isEnabled = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUiElements(view)
    }

    private fun initUiElements(view: View) {
        view.findViewById<View>(com.dorririx.chat.R.id.btn_back).setOnClickListener {
            popFragment()
        }
        recyclerView = view.findViewById<RecyclerView>(R.id.recycle_view).apply {
            layoutManager = LinearLayoutManager(context)
        }.also {
            localRecyclerViewAdapter = LocalRecyclerViewAdapter<FeedItem>()
            it.adapter = localRecyclerViewAdapter
        }

        // Setup NCS explicitly.
        StoryUploadManager.getInstance().posts.asSequence().filter {
            it.isUploaded
        }.forEach {
            // Each uploaded post is prepended in turn, so the list order reverses: uploaded posts
            // A then B show as B above A.
            prependNcsItem(it.getId())
        }
    }

    private fun prependNcsItem(id: String) {
        // Duplicate ids are ignored, so STORY_ADDED followed by STORY_UPLOADED for one story
        // leaves a single row. A null item list counts as empty.
        if (id in localRecyclerViewAdapter.items.orEmpty().map {
                it.id
            }) {
            return
        }
        val obj = JSONObject()
        obj.put("ty", "ncs")
        obj.put("id", id)
        val item = FeedItem(102, obj, id)
        localRecyclerViewAdapter.insertItem(0, item)
        // Scrolls so that the newly inserted top row is visible.
        recyclerView.scrollToPosition(0)
    }

    private fun removeStoryItem(storyId: String) {
        // Removes only the first row with a matching id. An unknown id yields -1, and nothing
        // changes.
        localRecyclerViewAdapter.items.orEmpty().indexOfFirst {
            it.id == storyId
        }.takeIf {
            it != -1
        }?.let {
            localRecyclerViewAdapter.removeItemAt(it)
        }
    }

    /**
     * Each handled type expects extras[0] to be the story id as a String, otherwise the cast
     * throws. Other event types are ignored, and every event returns false.
     */
    override fun onEvent(eventType: Int, vararg extras: Any?): Boolean {
        when (eventType) {
            EventType.STORY_ADDED -> {
                prependNcsItem(extras[0] as String)
            }
            EventType.STORY_UPDATED -> {
                prependNcsItem(extras[0] as String)
            }
            EventType.STORY_UPLOADED -> {
                prependNcsItem(extras[0] as String)
            }
            EventType.STORY_REMOVED -> {
                removeStoryItem(extras[0] as String)
            }
        }
        return false
    }

    companion object {
        fun create(listener: StatusListener?): StoryStatusFragment {
            return StoryStatusFragment().apply {
                this.listener = listener
            }
        }
    }
}
