/*
 * Shows the stories with pending uploads and keeps the list in step with upload events. When the
 * view is created, it seeds the adapter from the upload manager's pending ids. While resumed, it
 * adds rows for uploads that start, are retried or are restored, and removes rows for uploads that
 * are removed. Resuming also hides the indicator passed to newInstance, and the back callback
 * shows it again before closing. Both row helpers need setupViews to have run first, since they
 * use the lateinit adapter and list.
 */
package com.dorririx.appComponent.storyNavigation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import events.EventManager
import events.EventType
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.util.StoryStatusIndicator
import items.ListItem
import org.json.JSONObject
import base.BaseFragment
import adapter.FilterAdapter
import analytics.Analytics

class StoryStatusFragment : BaseFragment(), EventManager.EventListener {

    /**
     * Set only by newInstance and not stored in arguments, so a fragment the system recreates has
     * null here and skips every indicator call.
     */
    private var storyStatusIndicator: StoryStatusIndicator? = null

    val creationUploadManager by lazy {
        AppComponentHolder.dependencies!!.invoke().creationUploadManager()
    }

    private lateinit var recyclerView: RecyclerView

    private lateinit var localRecyclerViewAdapter: FilterAdapter<ListItem>

    companion object Factory {

        // Use this instead of the constructor, or no indicator is attached.
        fun newInstance(storyStatusIndicator: StoryStatusIndicator): StoryStatusFragment {
            val storyStatusFragment = StoryStatusFragment()
            storyStatusFragment.storyStatusIndicator = storyStatusIndicator
            return storyStatusFragment
        }
    }

    // Inserts a row for the story at the top unless the list already has one.
    private fun addStoryItem(storyId: String) {
        val list = localRecyclerViewAdapter.items()

        // A null item list counts as no match, so the row is still added.
        val existingStoryItem = list?.any { it.itemId() == storyId } ?: false
        if (existingStoryItem) {
            return
        } else {
            val item = JSONObject()
            item.put("ty", "ncs")
            item.put("id", storyId)
            val listItem = ListItem(102, item, storyId)
            // Index 0 puts the newest story first; duplicates were screened out above.
            localRecyclerViewAdapter.addItem(0, listItem)
            recyclerView.p1(0)
        }
    }

    private fun removeStoryItem(storyId: String) {
        // -1 covers both a null list and an unknown id, so such ids are ignored.
        val index = localRecyclerViewAdapter.items()?.indexOfFirst { it.itemId() == storyId } ?: -1
        if (index != -1) {
            localRecyclerViewAdapter.removeItem(index)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.story_status_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Hidden while this screen is open; the back callback shows it again.
        storyStatusIndicator?.setViewVisibility(false)
        screenName = "StoryStatus"
        Analytics.trackScreen(context, screenName)
        // These five registrations must match the removals in onStop.
        EventManager.getInstance().also {
            it.addListener(this, EventType.STORY_UPLOAD_STARTED)
            it.addListener(this, EventType.STORY_UPLOAD_UPDATED)
            it.addListener(this, EventType.STORY_UPLOAD_REMOVED)
            it.addListener(this, EventType.STORY_UPLOAD_RETRIED)
            it.addListener(this, EventType.STORY_UPLOAD_RESTORED)
        }
        // Needed because onStop and handleOnBackPressed both disable it; the callback is tied to
        // this fragment's lifecycle.
        backPressedCallback.isEnabled = true
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Lazy so the same instance is enabled and disabled across resume and stop.
     */
    private val backPressedCallback: BackPressedCallback by lazy {
        BackPressedCallback(this)
    }

    override fun onStop() {
        super.onStop()
        EventManager.getInstance().also {
            it.removeListener(this, EventType.STORY_UPLOAD_STARTED)
            it.removeListener(this, EventType.STORY_UPLOAD_UPDATED)
            it.removeListener(this, EventType.STORY_UPLOAD_REMOVED)
            it.removeListener(this, EventType.STORY_UPLOAD_RETRIED)
            it.removeListener(this, EventType.STORY_UPLOAD_RESTORED)
        }
        backPressedCallback.isEnabled = false
    }

    private class BackPressedCallback(private val fragment: StoryStatusFragment) :
        OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Restores the indicator hidden in onResume before the fragment goes away.
            fragment.storyStatusIndicator?.setViewVisibility(true)
            // Disabled first so later back presses pass to other handlers while this fragment
            // closes.
            this.isEnabled = false
            fragment.closeFragment()
        }
    }

    /**
     * Unlike the system back path, this does not show the indicator again.
     */
    private fun handleBackClick(view: View) {
        closeFragment()
    }

    private fun setupViews(view: View) {
        view.findViewById<View>(R.id.btn_back)
            .setOnClickListener { handleBackClick(it) }

        view.findViewById<RecyclerView>(R.id.recycle_view).also {
            it.layoutManager = LinearLayoutManager(it.context)
            localRecyclerViewAdapter = FilterAdapter<ListItem>()
            it.adapter = localRecyclerViewAdapter

            recyclerView = it
        }

        // Each id goes through addStoryItem, so repeats give one row, and each insert goes to the
        // top; pending ids [a, b] end up listed as b, a.
        creationUploadManager.pendingStoryIds()?.forEach { storyId ->
            addStoryItem(storyId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    /**
     * Handled events must carry the story id as a String in args[0]. Other registered events, such
     * as STORY_UPLOAD_UPDATED, change nothing here.
     */
    override fun onEvent(event: Int, vararg args: Any?): Boolean {
        when (event) {
            EventType.STORY_UPLOAD_STARTED, EventType.STORY_UPLOAD_RETRIED, EventType.STORY_UPLOAD_RESTORED -> {
                addStoryItem(args[0] as String)
            }
            EventType.STORY_UPLOAD_REMOVED -> {
                removeStoryItem(args[0] as String)
            }
        }
        return false
    }

}
