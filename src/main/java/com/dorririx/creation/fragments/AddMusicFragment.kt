/*
 * Builds the add-music discovery screen on a generic header-and-tabs base fragment, which it
 * configures through overrides for the API path, screen name, header view, tab component and
 * toolbar styling. initHeaderView inflates the header, and bindHeaderViews then shows the search
 * and gallery entry points according to a stored preference and a UI flag. Clicks on these entry
 * points push a search or local-music fragment under the "MusicFragment" tag. While its view
 * exists, the fragment listens for MUSIC_SELECTED events and passes the chosen AudioEntry to the
 * caller's listener. If no listener is set, it removes the "MusicFragment" fragment instead.
 */
package com.dorririx.creation.fragments

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.visible
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.genericHeaderTab.DefaultTabComponent
import com.dorririx.core.genericHeaderTab.GenericHeaderTabFragment
import com.dorririx.core.genericHeaderTab.HeaderTabHeader as HeaderInfo
import com.dorririx.core.genericHeaderTab.TabComponent
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.AvUtils
import com.dorririx.creation.R
import com.dorririx.creation.models.AudioEntry
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.moengage_impl.moEngage.di.MoengageComponentHolder
import resource.ResourceProvider
import moengage.MoEngageManager
import activity.ActivityResolver
import callbacks.EventCallbacks
import com.dorririx.common.utils.FragmentUtils
import events.EventCenter
import events.EventIds
import app.search.SearchResultsFragment

class AddMusicFragment : GenericHeaderTabFragment<HeaderInfo>(), View.OnClickListener, EventCenter.EventListener {

    /**
     * These header views are lateinit and are assigned only in bindHeaderViews, so reading any of
     * them before initHeaderView has inflated the header throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchMusicButton: CardView
    private lateinit var musicGalleryButton: CardView
    private lateinit var headerLayout: LinearLayout
    private lateinit var searchLayoutExtended: LinearLayout
    private lateinit var musicSearchContainer: LinearLayout
    private lateinit var headerView: View
    /**
     * Set from outside through setOnAudioSelectedListener; while it is null, a selection event
     * removes the music fragment instead of delivering the entry.
     */
    private var onAudioSelected: ((AudioEntry) -> Unit)? = null
    /**
     * Called with true from onDestroy, before the base class is torn down.
     */
    private var onDestroyListener: ((Boolean) -> Unit)? = null
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    companion object {

        @JvmStatic
        fun newInstance(): AddMusicFragment {
            return AddMusicFragment().apply {
                // Gives the fragment a non-null, empty arguments bundle.
                arguments = Bundle()
            }
        }
    }

    /**
     * Both callbacks ignore their data; createActionListener returns a fresh instance of this
     * class on each call.
     */
    class MusicEventListener internal constructor() : EventCallbacks {
        override fun notifyFirst(vararg data: Any) {
        }

        override fun notifySecond(vararg data: Any) {
        }
    }

    /**
     * requireViewById throws if add_music_header lacks any of these ids, so the layout and these
     * lookups must change together. The two flags then choose one of three header arrangements.
     */
    private fun bindHeaderViews() {
        searchMusicButton = headerView.requireViewById(R.id.search_music)
        musicGalleryButton = headerView.requireViewById(R.id.music_gallery)
        headerLayout = headerView.requireViewById(R.id.header_layout)
        searchLayoutExtended = headerView.requireViewById(R.id.search_layout_extended)
        musicSearchContainer = headerView.requireViewById(R.id.music_search_container)
        val musicSearchEnabled = DorririxPrefs.getBoolean("music_search_enabled", false)
        val musicGalleryEnabled = UIPref.getInstance().isMusicGalleryEnabled

        // Both flags off hides the whole header. Search on with gallery off swaps the button
        // container for the wide search bar. Every other combination shows each button by its own
        // flag and wires its click listener.
        when {
            !musicSearchEnabled && !musicGalleryEnabled -> {
                headerLayout.gone()
            }
            musicSearchEnabled && !musicGalleryEnabled -> {
                musicSearchContainer.gone()
                searchLayoutExtended.visible()
                // The wide search bar gets a light grey fill with 4dp corners, which are converted
                // to pixels before use.
                searchLayoutExtended.background = GradientDrawable().apply {
                    setColor(Color.parseColor("#f5f5f5"))
                    cornerRadius = DimensionUtils.dpToPx(4f).toFloat()
                }
                searchLayoutExtended.setOnClickListener(this)
            }
            else -> {
                if (musicSearchEnabled) {
                    searchMusicButton.visible()
                    searchMusicButton.setOnClickListener(this)
                } else {
                    searchMusicButton.gone()
                }
                if (musicGalleryEnabled) {
                    musicGalleryButton.visible()
                    musicGalleryButton.setOnClickListener(this)
                } else {
                    musicGalleryButton.gone()
                }
                if (musicGalleryButton.visibility == View.GONE && searchMusicButton.visibility == View.GONE) {
                    headerLayout.gone()
                }
            }
        }
    }

    private val moEngageManager: MoEngageManager by lazy {
        MoengageComponentHolder.component.moEngageManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, so a fragment recreated by the system logs another visit.
        trackLibraryVisit()
    }

    /**
     * Runs from onCreate, where the fragment is already attached, so requireContext does not
     * throw. Only the MoEngage event carries the timestamp; the engagement event is sent with
     * an empty map.
     */
    private fun trackLibraryVisit() {
        val data = ArrayMap<String, String>().apply {
            put("timestamp", System.currentTimeMillis().toString())
        }
        AvUtils.logEvent("music_lib_visited", ArrayMap<String, String>())
        moEngageManager.trackEvent(
            requireContext().applicationContext,
            "music_lib_visited",
            data
        )
    }

    override fun onSetupComplete() {
    }

    override fun initHeaderView() {
        // With no attached activity nothing is inflated and headerView stays unset, and
        // provideHeaderView would then throw.
        val layoutInflater = activity?.layoutInflater
        layoutInflater?.let {
            // The header is inflated with a null parent, so the root's layout_ attributes are not
            // applied at this point.
            headerView = it.inflate(R.layout.add_music_header, null)
            bindHeaderViews()
        }
    }

    override fun getScreenName(): String? = "msc_discover"

    override fun getApiUrl(): String = "/v1/melody/discover"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The observer is registered here and removed in onDestroyView, so events arrive only
        // while the view exists; both calls must keep the same event id.
        EventCenter.getInstance().addObserver(this, EventIds.MUSIC_SELECTED)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        EventCenter.getInstance().removeObserver(this, EventIds.MUSIC_SELECTED)
        super.onDestroyView()
    }

    /**
     * Only the first argument is inspected; a null value or any type other than AudioEntry is
     * ignored, and the method returns false in every case.
     */
    override fun didReceivedEvent(id: Int, vararg args: Any?): Boolean {
        if (id == EventIds.MUSIC_SELECTED) {
            args[0]?.let {
                when (it) {
                    is AudioEntry -> {
                        // When a listener is set, invoke returns Unit and the Elvis branch is
                        // skipped. When the listener is null, the safe call yields null and the
                        // "MusicFragment" fragment is removed from the activity.
                        onAudioSelected?.invoke(it) ?: FragmentUtils.removeFragment("MusicFragment", activity)
                    }
                }
            }
        }
        return false
    }

    override fun setupShareButton(shareButton: IconUnitView) {
    }

    override fun setupCollapsingToolbar(
        collapsingToolbarLayout: CollapsingToolbarLayout,
        appBarLayout: AppBarLayout,
        collapsedTitle: TextView
    ) {
        collapsingToolbarLayout.visible()
        // The !! here and on share_icon throw NullPointerException if the toolbar layout lacks
        // either id.
        val backIcon = collapsingToolbarLayout.findViewById<IconUnitView>(R.id.backBtn)!!
        val shareIcon = collapsingToolbarLayout.findViewById<IconUnitView>(R.id.share_icon)
        shareIcon!!.gone()
        // The back icon is drawn black so it stays visible against the light toolbar.
        backIcon.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.black))
    }

    override fun getTabComponentClass(): Class<out TabComponent> {
        return DefaultTabComponent::class.java
    }

    override fun getBackgroundColor(): Int {
        return resourceProvider.getColor(com.dorririx.common.R.color.grey_background_light)
    }

    override fun provideHeaderView(): View {
        return headerView
    }

    override fun createActionListener(): EventCallbacks {
        return MusicEventListener()
    }

    override fun getItemSpacing(): Int? {
        return DimensionUtils.dpToPx(5.0F)
    }

    override fun getHeaderType(): Int {
        return 1
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.music_gallery -> {
                // The gallery entry pushes LocalMusicFragment under the "MusicFragment" tag, the
                // same tag that didReceivedEvent removes when no listener is set.
                logEvent("msc_discover", "gallery_click")
                val localMusicFragment = LocalMusicFragment.newInstance()
                // The cast throws ClassCastException if the resolved activity is not a
                // FragmentActivity; openSearch relies on the same cast.
                AppContextHolder.addFragment(
                    ActivityResolver.findActivity(context) as FragmentActivity,
                    localMusicFragment,
                    true,
                    0,
                    "MusicFragment"
                )
            }
            // The compact search button and the extended search bar both route to openSearch, so
            // both log and navigate identically.
            R.id.search_music -> {
                openSearch()
            }
            R.id.search_layout_extended -> {
                openSearch()
            }
        }
    }

    override fun bindHeaderInfo(headerInfo: HeaderInfo) {
    }

    private fun openSearch() {
        logEvent("msc_discover", "g_search_click")
        // SearchResultsFragment receives the search path ending in "q=" and the screen name
        // msc_search.
        val searchFragment = SearchResultsFragment.newInstance("/v1/music/search?q=", "msc_search")
        AppContextHolder.addFragment(
            ActivityResolver.findActivity(context) as FragmentActivity,
            searchFragment,
            true,
            -1,
            "MusicFragment"
        )
    }

    override fun isHeaderEnabled(): Boolean {
        return true
    }

    /**
     * Passing null clears the listener, so later selections fall back to removing the music
     * fragment.
     */
    fun setOnAudioSelectedListener(listener: ((AudioEntry) -> Unit)?) {
        this.onAudioSelected = listener
    }

    fun setOnDestroyListener(listener: ((Boolean) -> Unit)?) {
        this.onDestroyListener = listener
    }

    override fun onDestroy() {
        // This always reports true and runs before super.onDestroy, while the fragment's state is
        // still intact.
        onDestroyListener?.invoke(true)
        super.onDestroy()
    }
}
