/*
 * Lists the device's local audio files as tiles. onViewCreated binds a reused adapter, registers
 * for the localAudioLoaded event and starts LocalAudioLoader. When the event arrives, bindAudio
 * builds tile and asset JSON on a background coroutine, saves the assets to EventCache, and hands
 * the tiles to the adapter on the main thread. The observer is removed with the view, while both
 * coroutine scopes live until the fragment itself is destroyed.
 */
package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.utils.FileUtils3
import com.dorririx.core.R
import com.dorririx.core.views.UniversalRecyclerView
import com.dorririx.core.views.UniversalRecyclerViewNew
import com.dorririx.creation.audio.LocalAudioLoader
import com.dorririx.creation.models.AudioEntry
import com.dorririx.libBaseUi.BaseFragment
import events.EventCenter
import events.EventIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import eventlog.EventCache
import java.util.UUID

/**
 *
 * A simple [Fragment] subclass.
 * Use the [LocalMusicFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class LocalMusicFragment : BaseFragment(), EventCenter.EventListener {
    /**
     * Assigned on every onViewCreated, so it always refers to the current view's list.
     */
    private lateinit var recyclerView: UniversalRecyclerViewNew
    private var adapter : UniversalRecyclerView.UniversalAdapter? = null
    private lateinit var backButton : IconUnitView
    /**
     * Both scopes belong to the fragment, not the view, and are cancelled only in onDestroy.
     */
    private val backgroundScope = CoroutineScope(Dispatchers.Default)
    private val uiScope = CoroutineScope(Dispatchers.Main)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_local_music, container, false)
    }

    override fun onDestroyView() {
        // Pairs with the addObserver in onViewCreated, so each view instance registers exactly
        // once.
        EventCenter.getInstance().removeObserver(this, EventIds.localAudioLoaded)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancelling here drops any bindAudio work still pending for this fragment.
        backgroundScope.cancel()
        uiScope.cancel()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById<UniversalRecyclerViewNew>(R.id.audio_rcv)!!

        // The adapter is kept when the view is destroyed, so a recreated view reuses it with its
        // data.
        if(adapter==null) {
            // The adapter reads from the EventCache singleton, the same store that bindAudio fills
            // with asset entries.
            adapter = UniversalRecyclerView.UniversalAdapter(EventCache.getInstance(), true, false)
        }
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context,
            RecyclerView.VERTICAL,
            false)
        recyclerView.setUniversalAdapter(adapter)
        backButton = view.findViewById<IconUnitView>(R.id.back)!!
        backButton.setOnClickListener {
            closeFragment()
        }
        // Registered before the load starts, so the result of this load is not missed.
        EventCenter.getInstance().addObserver(this, EventIds.localAudioLoaded)
        LocalAudioLoader.load(view.context)
    }

    /**
     * Turns loaded entries into tile objects plus asset objects. Both are linked by one generated
     * id per entry.
     */
    private fun bindAudio(localEntries: ArrayList<AudioEntry>) {
        // Build the tiles off the main thread, then hand them to the adapter on the main thread
        backgroundScope.launch {
            val tilesList = ArrayList<JSONObject>()
            var featuredAssets: JSONObject = JSONObject()
            // For example, three entries, one titled "AUD_DORRIRIX_a" and one whose file was
            // deleted, give a single tile and a single asset.
            for (e in localEntries) {
                // Titles starting with "AUD_DORRIRIX_" are left out, and so are entries whose file
                // no longer exists on disk.
                if(!e.title.startsWith("AUD_DORRIRIX_") && FileUtils3.fileExists(e.path)) {
                    val obj = JSONObject()
                    val assets = JSONObject()
                    try {
                        // A fresh UUID per entry keeps ids distinct even for duplicate titles, and
                        // each rebind produces new ids.
                        var id = UUID.randomUUID().toString()
                        obj.put("ty", "mdcb")
                        obj.put("id", id)
                        obj.put("name", e.title)
                        tilesList.add(obj)

                        assets.put("title", e.title)
                        assets.put("localPath", e.path)
                        assets.put("duration", e.duration)
                        assets.put("ty", "AUDIO")
                        assets.put("isLocal", true)
                        featuredAssets.put(id, assets)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            // Assets are saved before the tiles are handed over, so the adapter can find each
            // tile's id in the cache.
            EventCache.getInstance().saveBulk(featuredAssets)
            uiScope.launch {
                adapter?.loadUrlWithItems(null, tilesList)
            }
        }
    }

    override fun didReceivedEvent(id: Int, vararg args: Any?): Boolean {
        when(id) {
            // The event's first argument is cast to a list of AudioEntry without a type check.
            EventIds.localAudioLoaded -> bindAudio(args[0] as ArrayList<AudioEntry>)
        }
        return false
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance(): LocalMusicFragment {
            val fragment = LocalMusicFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
