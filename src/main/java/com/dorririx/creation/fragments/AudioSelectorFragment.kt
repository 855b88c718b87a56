/*
 * Shows a list of audio tracks, drawn from a server folder listing and from local files on the
 * device, lets the user filter it through a search box, and hands the picked track to a callback
 * as an AudioEntry. The factory methods fill the arguments, which onCreate reads, and initView
 * wires the list, click handling and search box. On each resume the fragment registers for
 * local-audio events and, when isLocal is set, asks LocalAudioLoader to load. didReceivedEvent
 * turns the result into list items and saves their details in eidDetailMap, which the click
 * handler reads back by id. onPause undoes the registration, cancels the pending job and pauses
 * playback.
 */
package com.dorririx.creation.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.R as CommonR
import com.dorririx.common.extentions.bindView
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.user.UrlConfig
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.DrawableUtils
import com.dorririx.common.utils.FileUtils3
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.core.views.UniversalRecyclerView
import com.dorririx.creation.R
import com.dorririx.creation.audio.AudioPlayer
import com.dorririx.creation.audio.LocalAudioLoader
import com.dorririx.creation.models.AudioEntry
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.fragment.InputMethodUtils as KeyboardUtils
import events.EventCenter
import events.EventIds
import org.json.JSONException
import org.json.JSONObject
import com.dorririx.libBaseUi.BaseFragment
import java.util.UUID
import java.net.URLEncoder
import eventlog.EventCache
import app.listener.EventListenerBase
import resource.ResourceProvider

class AudioSelectorFragment : BaseFragment(), EventCenter.EventListener {

    /**
     * Set only by the factory methods and not kept in the arguments; onCreate closes the fragment
     * when it is missing.
     */
    private var onAudioSelectedListener: ((AudioEntry) -> Unit)? = null
    private var title: String? = null
    private var folderId: String? = null
    /**
     * When true, onResume asks LocalAudioLoader to load on every resume, so the local list is
     * rebuilt each time the screen returns.
     */
    private var isLocal = false
    /**
     * In global mode there is no folder, the search box is dark with the keyboard shown at start,
     * and clearing the search empties the list instead of restoring a folder listing.
     */
    private var isGlobalAudioSearch = false
    /**
     * Set when an item is clicked. Nothing in this class clears it, so every later onResume
     * resumes the player.
     */
    private var shouldResumeAudio = false
    private var dataLoaded =false

    /**
     * Makes dragging the list or pressing back hide the keyboard only once; the scroll listener
     * sets it back to true when the list stops being dragged.
     */
    private var keyboardShouldHide =true

    /**
     * Server items for the current folder, gathered by fetchCallback and reused when the search
     * text is cleared.
     */
    private val fetchedItems = ArrayList<JSONObject>()
    /**
     * Local audio items from the last LOCAL_AUDIO_LOADED event, matched by name during search.
     */
    private val allAudioItems = ArrayList<JSONObject>()

    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().getResourceProvider()
    }
    private var audioJob: Job? = null

    // Maps generated entry ids to the details of local audio files
    private val eidDetailMap: EventCache by lazy { EventCache.getInstance() }

    private lateinit var adapter: UniversalRecyclerView.UniversalAdapter
    private val audioItemRecyclerView: UniversalRecyclerView by bindView(R.id.audioItemRecyclerView)
    private val backButton: View by bindView(R.id.backButton)
    private val pageName: TextView by bindView(R.id.pageName)
    private val searchMusic: EditText by bindView(R.id.searchMusic)
    private val cancelSearch: View by bindView(R.id.cancelSearch)
    private val noMusicFoundView: View by bindView(R.id.noMusicFoundView)

    // Keeps the items loaded for the folder so they can be shown again once the query is cleared
    private val fetchCallback = object : EventListenerBase() {
        // Appends every JSONObject from the first argument and drops other elements; items keep
        // accumulating across fills for as long as the callback stays attached.
        override fun notifyFirst(vararg data: Any) {
            data.getOrNull(0)?.let {
                if (it is List<*>) {
                    fetchedItems.addAll(it.mapNotNull { obj -> obj as? JSONObject })
                }
            }
        }
    }

    /**
     * Chooses what the list shows for the given search text. Blank text in global mode empties the
     * list. In folder mode it reloads the folder URL if nothing is cached yet, or refills from
     * fetchedItems otherwise. Non-blank text builds a server search URL and pairs it with the
     * local items whose names match.
     */
    private fun filterAudio(query: String) {
        if (query.isBlank()) {
            if (isGlobalAudioSearch) {
                audioItemRecyclerView?.adapter?.clearItems()
            } else {
                if (fetchedItems.isEmpty()) {
                    if (!folderId.isNullOrBlank()) {
                        audioItemRecyclerView?.loadUrl(UrlConfig.baseUrl + "v1/audio/list/" + folderId)
                    }
                    // Attaches the collector so the items from this load land in fetchedItems for
                    // the next clear.
                    audioItemRecyclerView?.setAfterFillCallback(fetchCallback)
                } else {
                    audioItemRecyclerView?.loadUrlWithItems(null, fetchedItems)
                    // Detached so that refilling from the cached list does not append the same
                    // items to fetchedItems again.
                    audioItemRecyclerView?.setAfterFillCallback(null)
                }
            }
        } else {
            val trimmedQuery = query.trim()
            if (trimmedQuery.length < 1) {
                return
            }
            // The folder id is sent as fid only in folder mode with a known folder. For example,
            // folderId "42" and query "rain" give ...?q=rain&fid=42, while global mode sends only
            // q. URLEncoder turns spaces into '+'.
            val url = UrlConfig.baseUrl
                    .toString() + "v5/search/audio-posts?q=" + URLEncoder.encode(trimmedQuery, "UTF-8") + (if (isGlobalAudioSearch || folderId == null) "" else "&fid=" + folderId)
            // Case-insensitive substring match on the name field, so "rain" matches "Rain Song".
            // Items without a name yield an empty string and match nothing.
            val items = allAudioItems.filter {
                val name = it.optString("name")
                name.contains(trimmedQuery, ignoreCase = true)
            }
            audioItemRecyclerView?.loadUrlWithItems(url, items)
            // Search results are not collected into fetchedItems.
            audioItemRecyclerView?.setAfterFillCallback(null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_audio_selector
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        backButton.setOnClickListener { closeFragment() }
        pageName.text = title ?: "Select Music"
        audioItemRecyclerView.layoutManager = LinearLayoutManager(context)
        if (!folderId.isNullOrBlank()) {
            audioItemRecyclerView.loadUrl(UrlConfig.baseUrl.toString() + "v1/audio/list/" + folderId)
        }
        // Kept in a field so onViewCreated can put the same adapter back after onDestroyView
        // detached it. The !! requires the view to already hold an adapter at this point.
        adapter = audioItemRecyclerView.adapter!!
        adapter.registerEventCallback("clk", object : EventListenerBase() {
            override fun notifyFirst(vararg data: Any) {
                // The first argument is the clicked position; positions outside the current item
                // range are ignored.
                val i = data[0] as Int
                if (i in 0 until adapter.itemCount) {
                    KeyboardUtils.hideKeyboard(view)
                    // Stops the preview and marks playback for resuming in onResume.
                    AudioPlayer.instance.stop()
                    shouldResumeAudio =true

                    val obj = adapter.items[i] as JSONObject
                    // Details exist only for ids saved by didReceivedEvent. For any other id, or a
                    // blank localPath, the fragment still closes but the listener is not called.
                    val entryObject = eidDetailMap.getJson(obj.optString("id"))
                    closeFragment()
                    if (entryObject != null) {
                        val path = entryObject.optString("localPath")
                        if (!path.isNullOrBlank()) {
                            val audioEntry = AudioEntry(
                                entryObject.optString("id"),
                                entryObject.optString("name"),
                                entryObject.optInt("duration"),
                                path,
                                entryObject.optString("url")
                            )
                            // The source comes from the isLocal flag saved with the details and
                            // defaults to server.
                            audioEntry.source = if (entryObject.optBoolean("isLocal", false)) "local" else "server"
                            onAudioSelectedListener?.invoke(audioEntry)
                        }
                    }
                }
            }
        })
        audioItemRecyclerView.setAfterFillCallback(fetchCallback)
        // Global mode uses the fixed dark background with white text and focuses the field. The
        // keyboard is shown in a post so it runs after the current frame's work.
        val backgroundColor = if (isGlobalAudioSearch) {
            searchMusic.setTextColor(resourceProvider.getColor(CommonR.color.white))
            searchMusic.requestFocusFromTouch()
            searchMusic.post { KeyboardUtils.showKeyboard(searchMusic) }
            Color.parseColor("#FF484848")
        } else {
            searchMusic.setTextColor(resourceProvider.getColor(CommonR.color.grey_search))
            Color.WHITE
        }
        searchMusic.background = DrawableUtils.createRoundedDrawable(backgroundColor, DimensionUtils.dpToPx(4f), 0, 0)
        cancelSearch.setOnClickListener { searchMusic.setText("") }
        // Sets the list for an empty query, which in folder mode attaches fetchCallback again.
        filterAudio("")

        searchMusic.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit pauses playback and clears the row stored under "pi", redrawing that
                // row on the main thread if its position is still in range.
                AudioPlayer.instance.pause()
                (adapter.getData2("pi") as Int?)?.let { tag ->
                    tag.takeIf { it in 0 until adapter.itemCount }?.let {
                        MainThreadRunner.post {
                            adapter.notifyItemChanged(it)
                        }
                        adapter.removeData("pi")
                    }
                }
                filterAudio(s.toString())
                // The clear button shows only while there is text.
                cancelSearch.visibility = if (!s.isNullOrEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

    }

    override fun didReceivedEvent(id: Int, vararg args: Any): Boolean {
        // Runs for every event but acts only on LOCAL_AUDIO_LOADED. Items are built off the main
        // thread in GlobalScope, and only the latest job is kept for onPause to cancel.
        audioJob =GlobalScope.launch(block = {
            if (id == EventIds.LOCAL_AUDIO_LOADED) {
                // Unchecked cast: the event must carry an ArrayList of AudioEntry as its first
                // argument.
                val audioEntries = args[0] as ArrayList<AudioEntry>

                val newItems = ArrayList<JSONObject>()
                val localAudioJsonMap = JSONObject()

                    // Each load makes fresh random ids, so item ids from an earlier load will not
                    // match entries saved by this one. Titles starting with "AUD_DORRIRIX_" and
                    // paths that fail the file check are skipped.
                    audioEntries.forEach { audioEntry ->
                        if (!audioEntry.title.startsWith("AUD_DORRIRIX_") && FileUtils3.fileExists(audioEntry.path)) {
                            val ad = JSONObject()
                            val adDetail = JSONObject()
                            try {
                                val eid = UUID.randomUUID().toString()

                                // List items carry only type, id and name; the full details stay
                                // in eidDetailMap under the same id.
                                ad.put("ty", "ad_ent")
                                ad.put("id", eid)
                                ad.put("name", audioEntry.title)
                                newItems.add(ad)

                                adDetail.put("id", eid)
                                adDetail.put("name", audioEntry.title)
                                adDetail.put("localPath", audioEntry.path)
                                adDetail.put("duration", audioEntry.duration)
                                adDetail.put("isLocal", true)
                                localAudioJsonMap.put(eid, adDetail)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // Saved before the UI update, so any item shown can already be resolved by the
                    // click handler.
                    eidDetailMap.saveBulk(localAudioJsonMap)
                    // List state and views are touched only on the main thread.
                    launch(Dispatchers.Main) {
                            allAudioItems.clear()
                            allAudioItems.addAll(newItems)
                            if (!isGlobalAudioSearch) {
                                // The empty view appears only when there is no folder and no local
                                // files, for example a local-only folder on a device without
                                // audio.
                                if (folderId.isNullOrBlank() && newItems.isEmpty()) {
                                    audioItemRecyclerView?.hide()
                                    noMusicFoundView?.show()
                                }
                            }
                            // Replaces the shown list with the local items, without a URL.
                            adapter.loadUrlWithItems(null, newItems)
                            dataLoaded = true
                    }
            }
        })
        // Returns false for every event.
        return false

    }

    override fun onBackPressed(): Boolean {
        // Hides the keyboard once before normal back handling.
        if(keyboardShouldHide){
            KeyboardUtils.hideKeyboard(view)
            keyboardShouldHide =false
        }
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        fragmentName = "AudioSelector"
        super.onCreate(savedInstanceState)
        // The listener is not part of the arguments, so an instance made without the factories, or
        // remade by the system, has none and closes at once.
        if (onAudioSelectedListener == null) {
            closeFragment()
        }
        arguments?.run {
            isLocal = getBoolean("is_local")
            title = getString("audio_folder_title")
            folderId = getString("audio_folder_id")
            isGlobalAudioSearch = getBoolean("is_global_audio_search_instance")
        }
    }

    override fun onDestroyView() {
        // Detaching lets the adapter drop its link to the destroyed RecyclerView, while the field
        // keeps it for onViewCreated.
        audioItemRecyclerView?.adapter =null
        super.onDestroyView()
    }


    override fun onPause() {
        AudioPlayer.instance.pause()
        (adapter.getData2("pi") as Int?).also {
            adapter.removeData("pi")
            if (it != null) {
                adapter.notifyItemChanged(it)
            }
        }
        // Stops pending item building so no result is applied while paused.
        audioJob?.cancel()
        EventCenter.instance().unregister(this, EventIds.LOCAL_AUDIO_LOADED)
        audioItemRecyclerView?.removeOnScrollListener(scrollListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Pairs with the unregister in onPause, so local audio lists arrive while the screen shows.
        EventCenter.instance().register(this, EventIds.LOCAL_AUDIO_LOADED)
        // Results arrive through didReceivedEvent, which was registered just above.
        if (isLocal) LocalAudioLoader.load(requireContext())
        if (shouldResumeAudio) run {
            AudioPlayer.instance.resume()
        }
        audioItemRecyclerView?.addOnScrollListener(scrollListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // True only after an earlier initView; a recreated view gets the saved adapter back.
        if(::adapter.isInitialized) {
            audioItemRecyclerView.adapter = adapter
        }
    }

    private val scrollListener by lazy {
        object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting a drag hides the keyboard once; any other state re-enables the hide for
                // the next drag.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if(keyboardShouldHide) {
                        KeyboardUtils.hideKeyboard(recyclerView)
                        keyboardShouldHide =false
                    }
                } else {
                    keyboardShouldHide =true
                }
            }
        }
    }
    companion object {


        /**
         * Folder ids that stand for device audio rather than a server folder.
         */
        private val LOCAL_FOLDER_IDS = listOf("AudioLocalPhoneEid")
        /**
         * Creates a global search instance that loads local audio and has no folder id or title,
         * so the title falls back to "Select Music".
         */
        fun newInstance(onAudioSelectedListener: (AudioEntry) -> Unit): AudioSelectorFragment {
            return AudioSelectorFragment().apply {
                this.arguments = Bundle().apply {
                    putBoolean("is_local", true)
                    putBoolean("is_global_audio_search_instance", true)
                }
                this.onAudioSelectedListener = onAudioSelectedListener
            }
        }

        fun newInstanceForFolder(
            showLocalAudioItems: Boolean,
            audioFolderTitle: String?,
            audioFolderId: String?,
            onSelectedListener: (AudioEntry) -> Unit,
        ): AudioSelectorFragment {
            return AudioSelectorFragment().apply {
                this.arguments = Bundle().apply {
                    // A local folder id forces local loading and is replaced by null. For example,
                    // "AudioLocalPhoneEid" gives is_local true and no folder id, so no server list
                    // is loaded and searches send no fid.
                    putBoolean(
                        "is_local", showLocalAudioItems
                                || LOCAL_FOLDER_IDS.contains(audioFolderId)
                    )
                    putString("audio_folder_title", audioFolderTitle)
                    putString(
                        "audio_folder_id", if (LOCAL_FOLDER_IDS.contains(audioFolderId)) null else audioFolderId
                    )
                }
                this.onAudioSelectedListener = onSelectedListener
            }
        }
    }
}
