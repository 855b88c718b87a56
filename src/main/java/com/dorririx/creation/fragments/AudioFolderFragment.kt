/*
 * Shows audio folders fetched from a remote endpoint in a three-column grid and passes the audio
 * the user picks to a selection callback. initView builds the grid and registers a "clk" callback
 * on its adapter. A click carrying a String id looks that id up in EventCache and opens an
 * AudioSelectorFragment for that folder, while tapping the search field opens an unscoped
 * selector. Both selectors get audioSelectedListener, which closes this fragment and then forwards
 * the entry. Page-index events from EventBus and newly inserted items both re-run
 * selectLocalFolder, so the phone folder stays highlighted.
 */
package com.dorririx.creation.fragments

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.libBaseUi.BaseFragment
import app.adapter.MutableListAdapter
import app.story2.TypedPayload
import eventlog.EventCache
import app.listener.EventListenerBase
import com.dorririx.common.extentions.show
import com.dorririx.common.user.UrlConfig
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.ShapeUtils
import com.dorririx.core.views.RemoteRecyclerView
import com.dorririx.creation.R
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.util.SpacingItemDecoration
import com.dorririx.homeImpl.creation.AudioFolder
import activity.ActivityResolver
import events.EventBus

class AudioFolderFragment : BaseFragment() {

    /**
     * Read and written only through getOnAudioSelected and setOnAudioSelected, and looked up at
     * pick time, so a listener set after a selector has opened is still called.
     */
    private var onAudioSelected: ((AudioEntry) -> Unit)? = null
    var onBackListener: ((Boolean) -> Unit)? = null
    var onCloseListener: (() -> Unit)? = null
    /**
     * Starts at 1, so no folder is auto-selected until an event sets it to zero or below.
     */
    private var pageIndex = 1
    private lateinit var musicItemRecyclerView: RecyclerView
    private var enableAddVoiceOver = false
    /**
     * Only an Int in the first argument is used, and other payloads are ignored; for example, data
     * (0) sets pageIndex to 0 and highlights the local folder.
     */
    private val pageIndexListener = object : EventListenerBase() {
        override fun notifyFirst(vararg data: Any?) {
            (data.getOrNull(0) as? Int)?.let {
                pageIndex = it
                selectLocalFolder()
            }
        }
    }

    /**
     * Closes this folder screen first and then passes the chosen entry on, so the holder gets the
     * result after this fragment is gone.
     */
    private val audioSelectedListener: (AudioEntry) -> Unit = {
        closeFragment()
        getOnAudioSelected()?.invoke(it)
    }

    companion object {

        private const val GRID_SPACING = 8
    }

    fun getOnAudioSelected(): ((AudioEntry) -> Unit)? {
        return onAudioSelected
    }

    fun setOnAudioSelected(listener: ((AudioEntry) -> Unit)?) {
        onAudioSelected = listener
    }

    /**
     * Used by every voice-over view; closes this fragment first and then tells the holder through
     * onCloseListener.
     */
    private fun closeWithCallback() {
        closeFragment()
        onCloseListener?.invoke()
    }

    // Selects the local phone folder while the page index is not positive.
    private fun selectLocalFolder() {
        if (pageIndex > 0)
            return
        val adapter = musicItemRecyclerView.adapter as MutableListAdapter<*>
        // Every adapter item is expected to be a TypedPayload that wraps an AudioFolder; the first
        // one whose eid equals the literal wins.
        val index = adapter.itemsList.indexOfFirst { ((it as TypedPayload).data as AudioFolder).eid == "AudioLocalPhoneEid" }
        // If the local folder has not loaded yet, nothing is selected here; onItemsInserted calls
        // this again when more items arrive.
        if (index >= 0) {
            adapter.selectPosition(index)
        }
    }

    private val clickEventListener = object : EventListenerBase() {
        override fun notifyFirst(vararg data: Any?) {
            if (data.isNotEmpty()) {
                if (data[0] is String) {
                    val id = data[0] as String
                    val folderData = EventCache.getInstance().getJson(id)
                    // If nothing is cached for the id, the folder is treated as non-local with an
                    // empty name.
                    val fragment = AudioSelectorFragment.newInstanceForFolder(folderData?.optBoolean("local") ?: false,
                            folderData?.optString("name", "") ?: "",
                            id,
                            audioSelectedListener)
                    val activity = ActivityResolver.findActivity(this@AudioFolderFragment.context) as FragmentActivity
                    AppContextHolder.addFragment(activity, fragment, true, -1)
                }
            }
        }
    }

    private fun setupVoiceOverButton(view: View) {
        // These three views must be in the layout, because the !! throws otherwise.
        val addVoiceOverContainer = view.findViewById<View>(R.id.add_voiceover_bg)!!
        val recordIcon = view.findViewById<View>(R.id.record_icon)!!
        val addVoiceOver = view.findViewById<View>(R.id.add_voiceover)!!

        val gradientDrawable = GradientDrawable()
        gradientDrawable.colors = intArrayOf(Color.parseColor("#d71c67"), Color.parseColor("#ff7676"))
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        gradientDrawable.cornerRadius = DimensionUtils.dpToPxFloat(4f)

        addVoiceOverContainer.background = gradientDrawable
        val listener = View.OnClickListener { closeWithCallback() }
        // The container, icon and label all get the same listener, so a tap anywhere on the button
        // closes the screen.
        val viewsToDisplay = arrayOf(addVoiceOverContainer, recordIcon, addVoiceOver)
        for (view in viewsToDisplay) {
            view.show()
            view.setOnClickListener(listener)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_audio_folder
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btn_back)!!.setOnClickListener { closeFragment() }
        val searchMusic = view.findViewById<EditText>(R.id.search_music)!!
        searchMusic.setOnClickListener {
            val activity = ActivityResolver.findActivity(this@AudioFolderFragment.context) as FragmentActivity
            AppContextHolder.addFragment(activity,
                    AudioSelectorFragment.newInstance(this.audioSelectedListener), true, -1)
        }
        searchMusic.background =
                ShapeUtils.createBackground(Color.parseColor("#FF484848"), DimensionUtils.dpToPx(4, AppContextHolder.appContext), 0, 0)
        if (enableAddVoiceOver) {
            setupVoiceOverButton(view)
        }
        val remoteRecyclerView = view.findViewById<View>(R.id.music_item_recycler_view) as RemoteRecyclerView
        remoteRecyclerView.apply {
            setDataObserver(object : RemoteRecyclerView.DataObserver {
                override fun onLinksUpdated(prevLink: String?, nextLink: String?) {

                }

                override fun onItemsInserted(position: Int, list: List<TypedPayload>) {
                    // Re-applies the local-folder selection each time a page of items lands,
                    // because the target row may arrive after the page-index event.
                    selectLocalFolder()
                }

            })
        }
        musicItemRecyclerView = remoteRecyclerView.recyclerView
        musicItemRecyclerView.apply {
            // Three columns, with gaps set by GRID_SPACING dp converted to pixels.
            layoutManager = GridLayoutManager(context, 3)
            setHasFixedSize(true)

            addItemDecoration(SpacingItemDecoration(DimensionUtils.dpToPx(GRID_SPACING, AppContextHolder.appContext)))
        }
        remoteRecyclerView.setLoadFromCacheEnabled(true)
        remoteRecyclerView.setItems(null, "${UrlConfig.baseUrl}v1/audio/folder ", null, null)
        // The key "clk" must match the one removed in onDestroy.
        remoteRecyclerView.adapter.registerEventCallback("clk", clickEventListener)
        EventBus.register(pageIndexListener)
    }

    override fun onDestroyView() {
        // Balances the registration at the end of initView, so the listener does not outlive this
        // view.
        EventBus.unregister(pageIndexListener)
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // Reports true to the holder before the base class handles the back press.
        onBackListener?.invoke(true)
        return super.onBackPressed()
    }

    override fun onDestroy() {
        // The recycler is only assigned in initView, so this check keeps onDestroy from failing
        // when the view was never created.
        if (::musicItemRecyclerView.isInitialized)
            (musicItemRecyclerView.adapter as MutableListAdapter<*>).unregisterEventCallback("clk")
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentName = "AudioFolder"
        arguments?.apply {
            // The button needs both the argument and an onCloseListener, so the holder must set
            // the listener before onCreate runs.
            enableAddVoiceOver = getBoolean("enable_add_voice_over", false) && onCloseListener != null
        }
    }
}
