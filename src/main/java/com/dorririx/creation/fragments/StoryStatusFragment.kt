/*
 * Shows a list of stories being uploaded, newest first, and keeps it in step with upload events.
 * The list is seeded in initViews from the upload manager's story ids. onResume subscribes to five
 * upload events and onStop unsubscribes, so events only reach the fragment between those two
 * calls. Started, retried and queued events add a row, a completed event removes one, and rows are
 * keyed by story id. The system back press goes through StoryStatusBackPressedCallback, and the
 * on-screen back button calls closeFragment directly.
 */
package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import upload.CreationUploadManager
import com.dorririx.core.ui.BaseStoryStatusFragment
import com.dorririx.creation.R
import com.dorririx.creation.di.CreationComponentHolder
import com.dorririx.homeImpl.util.StoryStatusIndicator
import storystatus.StoryStatusAdapter
import events.EventCenter
import events.EventIds
import org.json.JSONObject
import vh.CategoryItem

class StoryStatusFragment(val storyStatusIndicator: StoryStatusIndicator?) : BaseStoryStatusFragment(), EventCenter.EventListener {

    /**
     * Resolved lazily, so the component is first fetched when initViews asks for story ids.
     */
    val creationUploadManager: CreationUploadManager by lazy {
        CreationComponentHolder.getComponent().creationUploadManager()
    }

    private lateinit var adapter: StoryStatusAdapter<CategoryItem>
    private lateinit var recyclerView: RecyclerView

    /**
     * Created once and reused: it disables itself after one back press and onStop disables it, so
     * onResume must turn it on again.
     */
    private val backPressedCallback: StoryStatusBackPressedCallback by lazy {
        StoryStatusBackPressedCallback(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.story_status_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onResume() {
        super.onResume()
        // The fragment's own back path calls setVisible(true) instead; on resume the indicator is
        // hidden with false.
        storyStatusIndicator?.setVisible(false)
        fragmentName = TAG
        val eventCenter = EventCenter.getInstance()
        eventCenter.addObserver(this, EventIds.storyUploadStarted)
        eventCenter.addObserver(this, EventIds.storyUploadProgress)
        eventCenter.addObserver(this, EventIds.storyUploadCompleted)
        eventCenter.addObserver(this, EventIds.storyUploadRetried)
        eventCenter.addObserver(this, EventIds.storyUploadQueued)
        backPressedCallback.isEnabled = true
        // Registered with this fragment as lifecycle owner, so the dispatcher drops it when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onStop() {
        super.onStop()
        EventCenter.getInstance().also {
            it.removeObserver(this, EventIds.storyUploadStarted)
            it.removeObserver(this, EventIds.storyUploadProgress)
            it.removeObserver(this, EventIds.storyUploadCompleted)
            it.removeObserver(this, EventIds.storyUploadRetried)
            it.removeObserver(this, EventIds.storyUploadQueued)
        }
        backPressedCallback.isEnabled = false
    }

    private fun initViews(view: View) {
        // The !! makes a layout without btn_back fail at once with a NullPointerException.
        view.findViewById<View>(R.id.btn_back)!!.run {
            setOnClickListener(::onBackClicked)
        }

        recyclerView = view.findViewById(R.id.recycle_view)!!
        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = StoryStatusAdapter<CategoryItem>()
            // Inside run, adapter is the RecyclerView's property, so the same instance is cast
            // back to keep a typed reference in the fragment field.
            this@StoryStatusFragment.adapter = adapter as StoryStatusAdapter<CategoryItem>
        }
        // A null result leaves the list empty. Because each row is inserted at 0, ids [a, b] end
        // up shown as b above a.
        creationUploadManager.getStoryIds()?.forEach {
            addStoryStatus(it)
        }
    }

    private fun addStoryStatus(storyId: String) {
        // A story already shown in the list gets no second row
        if (adapter.getItems()?.any { it.key == storyId } == true) {
            return
        }
        val jsonObject = JSONObject()
        jsonObject.put("ty", "ncs")
        jsonObject.put("id", storyId)
        recyclerView.run {
            // Inserting at 0 and scrolling there keeps the newest story first and in view.
            this@StoryStatusFragment.adapter.addItem(0, CategoryItem(102, jsonObject, storyId))
            scrollToPosition(0)
        }
    }

    private fun removeStoryStatus(storyId: String) {
        val index = adapter.getItems()?.indexOfFirst {
            it.key == storyId
        } ?: -1
        if (index != -1) {
            adapter.removeItem(index)
        }
    }

    private fun onBackClicked(view: View) {
        closeFragment()
    }

    companion object {
        const val TAG = "StoryStatus"
    }

    /**
     * args[0] must be the story id as a String, or the cast throws ClassCastException. Progress
     * events match no branch and change nothing, and every event returns false.
     */
    override fun didReceivedEvent(id: Int, vararg args: Any?): Boolean {
        when (id) {
            EventIds.storyUploadStarted, EventIds.storyUploadRetried, EventIds.storyUploadQueued -> {
                addStoryStatus(args[0] as String)
            }
            EventIds.storyUploadCompleted -> {
                removeStoryStatus(args[0] as String)
            }
        }
        return false
    }
}
