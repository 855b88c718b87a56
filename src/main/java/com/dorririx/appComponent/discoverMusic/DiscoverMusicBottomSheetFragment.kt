/*
 * Shows a bottom sheet for one story's music. It has a creator header with a favourite toggle, a
 * thumbnail that plays the story audio in ExoPlayer with a polled progress bar, buttons for music
 * use, mix & match and remix, and a tab pager of related stories fetched through
 * HeaderTabViewModel. onCreate parses the story and action flags from the arguments. onViewCreated
 * needs a parsed story; it binds the views, starts the fetch and wires the sheet behaviour, so the
 * view helpers only work after it runs. Sheet state changes swap between the full and compact
 * create rows, and onDestroyView keeps pager and tab scroll states in fields for the next view.
 */
package com.dorririx.appComponent.discoverMusic

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.fragment.app.viewModels
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager.widget.ViewPager

import analytics.MoEngageManager
import base.BaseFragment
import callbacks.ResultCallback
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.dorririx.appComponent.R
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.model.StoryItem
import com.dorririx.appComponent.util.DeeplinkUtils
import com.dorririx.appComponent.util.PlayerUtils
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.baseui.RoundedCornerImageView
import com.dorririx.common.creation.FavConfigModel
import com.dorririx.common.extentions.bindOnClick
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.setIndeterminateColor
import com.dorririx.common.extentions.visible
import com.dorririx.common.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.FavoriteLoginRequest
import com.dorririx.common.guestlogin2.LoginRequest
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.common.utils.NumeralSystemFormatter
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.genericHeaderTab.HeaderTabViewModel
import com.dorririx.core.genericHeaderTab.TabPagerAdapter
import com.dorririx.core.genericHeaderTab.TabSpec
import com.dorririx.core.genericHeaderTab.TabsModel
import com.dorririx.core.genericHeaderTab.TabsResponse
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.createPermissionRequest
import com.dorririx.core.util.AnalyticsHelper
import com.dorririx.core.util.EventLogger
import com.dorririx.core.util.FavoriteState
import com.dorririx.core.util.Logger
import com.dorririx.core.views.FavoriteUnitView
import com.dorririx.core.views.NoInternetUnitView
import com.dorririx.core.views.UniversalRecyclerView
import com.dorririx.libPreference.sharedPref.SharedPrefs
import events.AppEventBus
import events.AppEvents
import managers.DuetStartManager
import managers.MusicDownloader
import resource.ResourceProvider

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the single click listener for every action view in the sheet and owns the player, the
 * polling job and the saved pager state for as long as the fragment instance lives.
 */
class DiscoverMusicBottomSheetFragment : BaseFragment(), View.OnClickListener {
    val resourceProvider by lazy { ResourceProvider() }
    /**
     * Main-thread scope that pollPlayer uses to post each progress update onto the views.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)
    /**
     * Handle of the polling loop started in startProgressUpdates; onDestroyView cancels it through
     * cancelProgressUpdate.
     */
    private var progressJob: Job? = null
    private val viewModel: HeaderTabViewModel by viewModels()
    /**
     * Parsed in onCreate; when it stays null, onViewCreated closes the sheet before binding any
     * view.
     */
    private var story: StoryItem? = null
    /**
     * Background scope in which the 150 ms polling loop runs.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)
    private lateinit var titleText: TextView
    private lateinit var closeIcon: IconUnitView
    private lateinit var topLayout: LinearLayout
    private lateinit var topText: TextView
    private lateinit var subText: TextView
    private lateinit var bottomText: TextView
    private lateinit var thumbnailImage: RoundedCornerImageView
    private lateinit var favButton: FavoriteUnitView
    /**
     * Taken from the story in onCreate; the favourite click handler dereferences it with !!, which
     * holds because the favourite view only gets this listener when the config is present and
     * enabled.
     */
    private var favConfig: FavConfigModel? = null
    private lateinit var genericTabLayout: TabLayout
    private lateinit var genericViewPager: ViewPager
    private val logTag = "DiscoverMusicBottomSheetFragment"
    /**
     * Created on the first play tap by startPlayback and nulled by clearPlayer, which is also what
     * ends the polling loop.
     */
    private var player: ExoPlayer? = null
    private lateinit var loaderItem: LinearLayout
    private lateinit var playIcon: IconUnitView
    private lateinit var pauseIcon: IconUnitView
    private lateinit var musicProgressBar: ProgressBar
    private lateinit var playerProgressBar: ProgressBar
    private lateinit var dataProgressBar: ProgressBar
    private lateinit var errorView: NoInternetUnitView
    private lateinit var playerView: PlayerView
    /**
     * Set while the sheet is expanded; because the field outlives the view, onViewCreated
     * reapplies the compact layout to a recreated view.
     */
    private var pendingCollapse: Boolean = false
    /**
     * Passed to toggleFavorite as the current favourite state of the story.
     */
    private var isFavorite: Boolean = false
    /**
     * True only when music, duet and remix are all disabled; in that mode the create rows are
     * hidden and the title comes from add_to_fav_header.
     */
    private var addToFavMode = false

    private lateinit var musicButton: LinearLayout
    private lateinit var musicButtonCollapsed: LinearLayout
    private lateinit var createLayout: LinearLayout
    private lateinit var createLayoutCollapsed: LinearLayout
    private lateinit var headerTabView: TextView

    private lateinit var mixMatchButton: LinearLayout
    private lateinit var mixMatchButtonCollapsed: LinearLayout
    private lateinit var remixButton: LinearLayout
    private lateinit var remixButtonCollapsed: LinearLayout

    /**
     * Copied from the arguments; they decide which buttons get click listeners and which ones
     * resetButtons re-enables after a loading state.
     */
    private var musicEnabled = false
    private var duetEnabled = false
    private var remixEnabled = false

    private lateinit var bottomSheet: LinearLayout
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    private val downloadMusic by lazy { MusicDownloader() }
    private val duetStartManager by lazy { DuetStartManager() }
    /**
     * Runs fade-in, fade-out and bounds changes together, so switching between the full and
     * compact rows animates as one step.
     */
    private val sheetTransitionSet = TransitionSet().apply {
        setOrdering(TransitionSet.ORDERING_TOGETHER)
        addTransition(Fade(Fade.IN))
        addTransition(Fade(Fade.OUT))
        addTransition(ChangeBounds())
    }
    /**
     * Per-tab state lists taken from the TabPagerAdapter in onDestroyView and handed to the next
     * adapter in renderTabs, so scroll positions survive view recreation.
     */
    private var savedStates: ArrayList<Parcelable?>? = null
    private var savedRecyclerStates: ArrayList<UniversalRecyclerView.ScrollState?>? = null
    /**
     * Pager state saved in onDestroyView and restored in renderContent once the new adapter is
     * attached.
     */
    private var savedPagerState: Parcelable? = null

    val moEngageManager by lazy { MoEngageManager() }

    companion object {
        /**
         * The string stored under story_eid is read back in onCreate and passed to
         * StoryItem.fromJson, so it must be the story's JSON; the three flags choose which action
         * buttons are live.
         */
        fun newInstance(
            storyEid: String, musicEnabled: Boolean, duetEnabled: Boolean, remixEnabled: Boolean
        ): DiscoverMusicBottomSheetFragment {
            return DiscoverMusicBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putString("story_eid", storyEid)
                    putBoolean("music_enabled", musicEnabled)
                    putBoolean("duet_enabled", duetEnabled)
                    putBoolean("remix_enabled", remixEnabled)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Expanded and compact versions of each action share a branch, and every action runs only
        // after the login interceptor lets it through; thumbnail, play icon and video view all
        // toggle playback, while the pause icon only pauses.
        when (v?.id) {
            R.id.button_music, R.id.use_music_collapsed -> {
                showLoginThen {
                    shareMusic()
                    trackIconClick("use_music_clicked")
                }
            }
            R.id.mix_match_button, R.id.mix_match_collapsed -> {
                showLoginThen {
                    launchDuet(1)
                    trackIconClick("mix_match_clicked")
                }
            }
            R.id.remix_button, R.id.remix_collapsed -> {
                showLoginThen {
                    launchDuet(2)
                    trackIconClick("remix_clicked")
                }
            }
            com.dorririx.core.R.id.favorite_icon -> {
                // Favourites use their own FavoriteLoginRequest rather than the generic
                // LoginRequest used by showLoginThen.
                LoginInterceptorOwner(requireActivity()).runAfterLogin(FavoriteLoginRequest()) {
                    favButton.toggleFavorite(
                        story?.eid, isFavorite, favConfig!!.favoriteCategory, "story_discover_sheet"
                    )
                }
            }
            R.id.play_icon -> togglePlayback()
            R.id.thumbnail -> togglePlayback()
            R.id.cross -> closeSheet()
            R.id.pause_icon -> pausePlayback()
            R.id.video_view -> togglePlayback()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenTag = logTag
        arguments?.let {
            val jsonString = it.getString("story_eid")
            // A JSONException leaves story null, which makes onViewCreated close the sheet.
            try {
                story = StoryItem.fromJson(jsonString)
                favConfig = story?.favConfig
            } catch (e: JSONException) {
                ExceptionLogger.logException(e)
            }
            val isMusicEnabled = it.getBoolean("music_enabled")
            val isDuetEnabled = it.getBoolean("duet_enabled")
            val isRemixEnabled = it.getBoolean("remix_enabled")

            musicEnabled = isMusicEnabled
            duetEnabled = isDuetEnabled
            remixEnabled = isRemixEnabled
            // Example: false, false, false gives addToFavMode true and a favourite-only sheet; any
            // single true flag gives false and the create rows stay.
            addToFavMode = !isMusicEnabled && !isDuetEnabled && !isRemixEnabled
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discover_music_bottom_sheet, container, false)
    }

    override fun onDestroy() {
        // Posts DISCOVER_SHEET_DESTROYED before the superclass tears the fragment down.
        AppEventBus.getInstance().post(AppEvents.DISCOVER_SHEET_DESTROYED)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Download, duet preparation and polling are stopped first, because none of them depends
        // on the bound views.
        duetStartManager.clear()
        downloadMusic.release()
        cancelProgressUpdate()
        // genericViewPager is unbound when onViewCreated returned early for a null story, so
        // player cleanup and state capture are skipped in that case.
        if (!::genericViewPager.isInitialized) {
            super.onDestroyView()
            return
        }
        clearPlayer()

        // Captured before super.onDestroyView so that renderContent can restore the page on a
        // recreated view.
        savedPagerState = genericViewPager.onSaveInstanceState()

        (genericViewPager.adapter as TabPagerAdapter?)?.let {
            savedRecyclerStates = it.recyclerStates
            savedStates = it.scrollStates
        }

        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Stops audio without changing the icons, so onResume can tell from the icons whether
        // playback was running.
        player?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        // playIcon is GONE only after resumePlayback, meaning audio was playing before the pause;
        // the isInitialized check covers a view that was never bound.
        if (::playIcon.isInitialized && playIcon.visibility == View.GONE) {
            player?.playWhenReady = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (story == null) {
            closeSheet()
            return
        }

        // Called before the views are bound; LiveData only dispatches to the observer once the
        // view lifecycle is started, which is after this method has bound dataProgressBar and
        // errorView.
        loadStoryMusic()

        musicButton = view.findViewById(R.id.button_music)
        musicButtonCollapsed = view.findViewById(R.id.use_music_collapsed)

        mixMatchButton = view.findViewById(R.id.mix_match_button)
        mixMatchButtonCollapsed = view.findViewById(R.id.mix_match_collapsed)

        remixButton = view.findViewById(R.id.remix_button)
        remixButtonCollapsed = view.findViewById(R.id.remix_collapsed)

        genericTabLayout = view.findViewById(R.id.generic_tab_layout)
        genericViewPager = view.findViewById(R.id.generic_view_pager)

        closeIcon = view.bindOnClick(R.id.cross, this)

        titleText = view.findViewById(R.id.title)
        val sharedPrefs = SharedPrefs.instance
        // The header text comes from shared preferences, with an empty string as the fallback for
        // both keys.
        titleText.text =
            if (addToFavMode) sharedPrefs.getString("add_to_fav_header", "") else sharedPrefs.getString("disc_header", "")

        createLayout = view.findViewById(R.id.create_layout)
        createLayoutCollapsed = view.findViewById(R.id.create_post_collapsed)

        // A corner radius of Float.MAX_VALUE is clamped by GradientDrawable to half the height,
        // giving the loader a pill shape.
        loaderItem = view.findViewById<LinearLayout>(R.id.loader_item).apply {
            val shape = GradientDrawable().apply {
                setColor(resourceProvider.getColor(com.dorririx.common.R.color.grey_background_light))
                cornerRadius = Float.MAX_VALUE
            }
            background = shape
        }

        // SRC_IN tints the indeterminate spinner coral pink while keeping its shape.
        view.findViewById<ProgressBar>(R.id.loader_progress)
            .indeterminateDrawable
            .setColorFilter(
                resourceProvider.getColor(com.dorririx.common.R.color.coral_pink), PorterDuff
                    .Mode.SRC_IN
            )

        // Must follow the lookups of all six buttons and both create layouts, since it reads them.
        updateButtonListeners()

        // Tapping outside the sheet hides it and closes the fragment.
        view.findViewById<View>(R.id.background_layout).setOnClickListener {
            collapseSheet()
        }

        topLayout = view.findViewById(R.id.top_layout)
        topText = view.findViewById(R.id.text)
        subText = view.findViewById(R.id.sub_text)
        bottomText = view.findViewById(R.id.bottom_text)
        thumbnailImage = view.bindOnClick(R.id.thumbnail, this)
        favButton = view.findViewById(com.dorririx.core.R.id.favorite_icon)
        playerView = view.bindOnClick(R.id.video_view, this)

        playIcon = view.bindOnClick(R.id.play_icon, this)
        // The bar keeps the default 0 to 100 range, which updateMusicProgress fills as a
        // percentage.
        musicProgressBar = view.findViewById<ProgressBar>(R.id.horizontal_progress).apply {
            progress = 0
        }

        pauseIcon = view.bindOnClick(R.id.pause_icon, this)
        pauseIcon.gone()

        playerProgressBar = view.findViewById(R.id.player_loader)
        playerProgressBar.setIndeterminateColor(com.dorririx.common.R.color.coral_pink)

        // Runs after the header views and favButton are bound, because it writes to all of them.
        bindStoryHeader()
        dataProgressBar = view.findViewById(R.id.data_progress_bar)
        dataProgressBar.setIndeterminateColor(com.dorririx.common.R.color.coral_pink)
        errorView = view.findViewById(R.id.no_internet_view)

        headerTabView = view.findViewById(R.id.tabHeaderView)

        // Called without a transition because bottomSheet is not bound yet and
        // beginDelayedTransition would read it.
        if (pendingCollapse) {
            applyCollapsedLayout(false)
        }

        bottomSheet = view.findViewById(R.id.bottomsheet)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // The sheet peeks at 70% of the screen height.
        bottomSheetBehavior.peekHeight = getPeekHeight()
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Expanding the sheet switches to the compact create row with extra top
                    // padding, and pendingCollapse records that for a rebuilt view.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        applyCollapsedLayout(true)
                        pendingCollapse = true
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        applyExpandedLayout(true)
                        pendingCollapse = false
                    }
                    // Hidden by a drag or by onBackPressed, the sheet runs collapseSheet, which
                    // closes the fragment.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        collapseSheet()
                        pendingCollapse = false
                    }
                }
            }
        })

        // A click listener makes the sheet consume taps, so touches inside it do not fall through
        // to background_layout; its id matches no branch in onClick.
        bottomSheet.setOnClickListener(this)

        // Both results restore the buttons disabled by showButtonLoading. On success, data[0] goes
        // to startDuet, but only when the host is a BaseActivity.
        downloadMusic.setCallback(object : ResultCallback {
            override fun onFailure(vararg data: Any?) {
                resetButtons()
            }

            override fun onSuccess(vararg data: Any?) {
                resetButtons()
                val base = activity as? BaseActivity ?: return
                duetStartManager.startDuet(data[0], base)
            }
        })
    }

    override fun onBackPressed(): Boolean {
        // Hiding the sheet fires the STATE_HIDDEN callback, which closes the fragment, before the
        // base class handles back.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        return super.onBackPressed()
    }

    private fun showLoginThen(block: () -> Unit) {
        // Runs block after the login interceptor handles a generic LoginRequest.
        LoginInterceptorOwner(requireActivity()).runAfterLogin(LoginRequest(), block)
    }

    private fun shareMusic() {

        // Runs only after the permission is granted, and only when the story has both an eid and
        // an audioUrl. The download result arrives in the downloadMusic callback registered in
        // onViewCreated.
        val downloadCallback = object : ResultCallback {
            override fun onSuccess(vararg data: Any?) {
                story?.let { story ->
                    story.eid?.also { id ->
                        story.audioUrl?.also { audioUrl ->
                            showButtonLoading(0)
                            downloadMusic.download(requireContext(), id, audioUrl)
                        }
                    }
                }
            }

            // Denial does nothing here, so the buttons stay in their normal state.
            override fun onFailure(vararg data: Any?) {}
        }

        DorririxTracker.track("ShareMusicClick")

        EventLogger.sendEvent("msc_discover_story", "ua_click")

        // Tracking events are sent before the permission request, so they are logged even if the
        // permission is denied.
        requestDownloadPermission(downloadCallback)
    }

    // type: 1 for mix & match, 2 for remix
    private fun launchDuet(type: Int) {
        // Analytics attributes use an empty source_story_id when the story has no eid, and type 1
        // is reported as mix_match; any other value is reported as remix.
        val attributes = HashMap<String, String>()
        attributes["source_story_id"] = story?.eid ?: ""
        attributes["duet_story_type"] = if (type == 1) "mix_match" else "remix"
        if (type == 1) {
            EventLogger.sendEvent("msc_discover_story", "mix_match_click")
        } else {
            EventLogger.sendEvent("msc_discover_story", "remix_click")
        }
        AnalyticsHelper.logAction("duet", "clicked", "MusicUseModeSelectionFragment", attributes, -1)
        requestDownloadPermission(object : ResultCallback {
            override fun onFailure(vararg data: Any?) {
            }

            override fun onSuccess(vararg data: Any?) {
                // Example: type 2 gives loading index 2, which highlights the remix pair in
                // showButtonLoading; type 1 highlights the mix & match pair.
                showButtonLoading(if (type != 1) 2 else 1)
                duetStartManager.prepareDuet(
                    requireContext(), story?.storyId, story?.eid, type,
                    object : ResultCallback {
                        // A failed preparation shows the duet error toast and then unlocks the
                        // buttons.
                        override fun onFailure(vararg data: Any?) {
                            showDuetError()
                            resetButtons()
                        }

                        override fun onSuccess(vararg data: Any?) {
                            resetButtons()
                        }
                    }
                )
            }
        })
    }

    private fun requestDownloadPermission(callback: ResultCallback) {
        // Both callers continue only from callback.onSuccess; the rationale text shown with the
        // request is the share_download string.
        val permissionRequest = createPermissionRequest(requireContext(), 6, callback)
        PermissionHelper.requestPermission(
            requireContext(), permissionRequest,
            resourceProvider.getString(com.dorririx.common.R.string.share_download)
        )
    }

    private fun trackIconClick(eventName: String) {
        // story_id is added only when the story has an eid; the same attribute map is sent to
        // DorririxTracker and to moEngageManager.
        val attributes = ArrayMap<String, String>()
        attributes["e_action"] = "icon_clicked"
        story?.eid?.let { eid ->
            attributes["story_id"] = eid
        }
        DorririxTracker.logEvent(eventName, attributes)
        moEngageManager.trackEvent(requireContext().applicationContext, eventName, attributes)
    }

    private fun collapseSheet() {
        // Setting STATE_HIDDEN also triggers the sheet callback, so the close path can run from
        // both this call and the callback.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        closeSheet()
    }

    /*
     *  View data
     * */
    private fun bindStoryHeader() {
        // The favourite view starts hidden and is shown only for an enabled favConfig, with
        // fallback strings when the config has no texts. The FavoriteState observer re-binds the
        // view only when the changed eid equals this story's eid. Creator name and handle hide
        // when null, and view count hides when not positive. Example: a viewCount of 0 hides
        // bottomText, while a positive count is formatted by NumeralSystemFormatter and followed
        // by the story_views string.
        favButton.gone()

        favConfig?.let { cfg ->
            if (cfg.enabled) {
                favButton.apply {
                    setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    setFavText(
                        cfg.favText
                            ?: this.resourceProvider.getString(com.dorririx.common.R.string.add_to_favorite)
                    )
                    setPostFavText(
                        cfg.postFavText
                            ?: this.resourceProvider.getString(com.dorririx.common.R.string.added_to_profile)
                    )
                    story?.eid?.let { eid ->
                        setData(eid, cfg.entityType)
                    }
                }.visible()

                favButton.setOnClickListener(this)

                FavoriteState.favoriteEid.observe(viewLifecycleOwner) { changedEid ->
                    if (!changedEid.isNullOrEmpty() && changedEid == story?.eid) {
                        favButton.setData(story?.eid, cfg.entityType)
                    }
                }
            }
        }

        story?.let {
            if (it.user?.userHandle != null) {
                subText.text = it.user?.userHandle
            } else {
                subText.visibility = View.GONE
            }

            if (it.user?.displayName != null) {
                topText.text = it.user?.displayName
            } else {
                topText.visibility = View.GONE
            }

            if (it.viewCount > 0) {
                val viewCountText = NumeralSystemFormatter.format(it.viewCount, false)
                val bottomValue =
                    "$viewCountText ${resourceProvider.getString(com.dorririx.common.R.string.story_views)}"
                bottomText.text = bottomValue
            } else {
                bottomText.visibility = View.GONE
            }

            val thumbNailUrl = it.getThumbnailUrl("540", false)
            thumbnailImage.loadImage(thumbNailUrl)
        }
    }

    private fun disableView(view: View) {
        // Half alpha plus isClickable false makes a button look dimmed and ignore taps.
        view.alpha = 0.5f
        view.isClickable = false
    }

    private fun enableView(view: View) {
        // Reverses disableView and restores full opacity and clickability.
        view.alpha = 1f
        view.isClickable = true
    }

    private fun updateButtonListeners() {
        // Disabled actions are dimmed and never get a listener, so they stay inert even after
        // resetButtons; in favourite-only mode both create rows are hidden instead.
        if (addToFavMode) {
            rootContentHide()
        } else {
            if (!musicEnabled) {
                disableView(musicButton)
                disableView(musicButtonCollapsed)
            } else {
                musicButton.setOnClickListener(this)
                musicButtonCollapsed.setOnClickListener(this)
            }

            if (!duetEnabled) {
                disableView(mixMatchButton)
                disableView(mixMatchButtonCollapsed)
            } else {
                mixMatchButton.setOnClickListener(this)
                mixMatchButtonCollapsed.setOnClickListener(this)
            }

            if (!remixEnabled) {
                disableView(remixButton)
                disableView(remixButtonCollapsed)
            } else {
                remixButton.setOnClickListener(this)
                remixButtonCollapsed.setOnClickListener(this)
            }
        }
    }

    private fun rootContentHide() {
        // Hides both the full and compact create rows, so neither sheet state shows the action
        // buttons.
        createLayout.gone()
        createLayoutCollapsed.gone()
    }

    private fun applyCollapsedLayout(useTransition: Boolean = true) {
        // Skipping the transition lets onViewCreated apply this layout before bottomSheet is
        // bound.
        if (useTransition) {
            TransitionManager.beginDelayedTransition(bottomSheet, sheetTransitionSet)
        }

        // The 26 dp top padding, instead of the usual 16 dp, is the only padding difference from
        // applyExpandedLayout.
        topLayout.setPadding(
            DimensionUtils.dpToPx(16F),
            DimensionUtils.dpToPx(26F),
            DimensionUtils.dpToPx(16F),
            DimensionUtils.dpToPx(16F)
        )

        // In favourite-only mode the create rows stay hidden in both states.
        if (!addToFavMode) {
            createLayout.gone()
            createLayoutCollapsed.visible()
        }
    }

    private fun applyExpandedLayout(useTransition: Boolean = true) {
        // Reached when the sheet returns to its collapsed peek state; it shows the full create row
        // with 16 dp padding on every side.
        if (useTransition) {
            TransitionManager.beginDelayedTransition(bottomSheet, sheetTransitionSet)
        }

        topLayout.setPadding(
            DimensionUtils.dpToPx(16F),
            DimensionUtils.dpToPx(16F),
            DimensionUtils.dpToPx(16F),
            DimensionUtils.dpToPx(16F)
        )

        if (!addToFavMode) {
            createLayout.visible()
            createLayoutCollapsed.gone()
        }
    }

    /*
    * ProgressBar
    * */
    private fun cancelProgressUpdate() {
        // A null progressJob makes the cancel call a no-op; the cancellation is logged through
        // Logger.
        try {
            progressJob?.cancel()
            Logger.debug(logTag, "Cancelled progress update")
        } catch (ex: Exception) {
            when (ex) {
                is CancellationException -> Logger.debug(logTag, ex.toString())
            }
        }
    }

    private fun startProgressUpdates() {
        // The job is stored so that onDestroyView can cancel the loop.
        progressJob = ioScope.launch { pollPlayer() }
    }

    /**
     * Every 150 ms, while a player exists, posts a progress update to the main scope and then
     * calls itself again. The loop ends when clearPlayer nulls player or when the job is cancelled
     * during delay.
     */
    private suspend fun pollPlayer() {
        delay(150)
        player?.also { player ->
            uiScope.launch { updateMusicProgress(player) }
            pollPlayer()
        }
    }

    private fun updateMusicProgress(player: ExoPlayer) {
        val duration = player.duration
        // Example: a duration of 30000 ms and a position of 7500 ms give 7500 * 100 / 30000 = 25.
        // A duration of zero or less, such as an unknown length, leaves the bar unchanged.
        if (duration > 0) {
            musicProgressBar.progress = (player.currentPosition * 100 / duration).toInt()
        }
    }

    /*
    * Music PlayBack
    * */
    private fun startPlayback(url: String) {
        // Any earlier player is released first. A locally downloaded copy plays in offline mode
        // and is preferred over streaming the URL, and without a context nothing is created.
        clearPlayer()
        context?.let { ctx ->
            player = PlayerUtils.createPlayer(ctx)
            playerView.player = player
            PlayerUtils.getDownloadedPath(url, false)?.also { downloaded ->
                preparePlayer(downloaded, true)
            } ?: preparePlayer(url, false)
        }
    }

    private fun preparePlayer(url: String, offlineMode: Boolean) {
        // Called only right after startPlayback assigns player, so player is normally non-null
        // here.
        val source = PlayerUtils.buildMediaSource(requireContext(), "music_play", url, offlineMode)
        player?.apply {
            setMediaSource(source)
            prepare()
            // With REPEAT_MODE_ONE, looping back to the start raises a position discontinuity, and
            // the listener below turns that into a pause, so each tap plays the track once.
            repeatMode = Player.REPEAT_MODE_ONE
            addListener(object : Player.Listener {
                override fun onPositionDiscontinuity(reason: Int) {
                    // reason 0 is an automatic transition, e.g. the track looping
                    if (reason == 0) {
                        pausePlayback()
                    }
                }

                // The loader shows only while buffering and hides when the player is idle or
                // ready.
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_IDLE -> playerProgressBar.gone()
                        Player.STATE_BUFFERING -> playerProgressBar.visible()
                        Player.STATE_READY -> playerProgressBar.gone()
                    }
                }
            })
        }
        // Polling starts at the same time as preparation; progress stays at its last value until
        // the duration is known.
        startProgressUpdates()
    }

    private fun pausePlayback() {
        // The icons record the playback state, and onResume reads playIcon's visibility to decide
        // whether to restart.
        player?.playWhenReady = false
        playIcon.visible()
        pauseIcon.gone()
    }

    private fun resumePlayback() {
        // Shows the pause icon, and by hiding playIcon tells onResume to restart audio after a
        // pause.
        player?.playWhenReady = true
        playIcon.gone()
        pauseIcon.visible()
    }

    private fun clearPlayer() {
        // The view is detached before release so that it never holds a released player.
        playerView.player = null
        player?.release()
        player = null
    }

    private fun showPlayerView() {
        playerView.apply {
            // The controller is turned off because the fragment's own icons drive playback, and
            // the 2 dp rounded outline clips the video corners.
            visible()
            useController = false
            outlineProvider = PlayerUtils.roundedOutlineProvider(DimensionUtils.dpToPx(2f))
            clipToOutline = true
        }
        // INVISIBLE rather than GONE keeps the thumbnail's space in the layout, so the player view
        // does not shift.
        thumbnailImage.visibility = View.INVISIBLE
    }

    private fun togglePlayback() {
        // Copied to a local val so that the null check and the later calls see the same player.
        val currentPlayer = player
        if (currentPlayer != null) {
            if (currentPlayer.isPlaying) {
                pausePlayback()
            } else {
                resumePlayback()
            }
        } else {
            // The first tap builds the player from the story's audioUrl; a story without audio
            // ignores the tap.
            story?.audioUrl?.let { url ->
                startPlayback(url)
                showPlayerView()
                resumePlayback()
            }
        }
    }


    /*
    * ErrorHandling
    * */
    private fun hideErrorView() {
        // Hides the no-internet view; called on success, while loading and before a retry.
        errorView.gone()
    }

    private fun showErrorView() {
        // The retry listener is attached each time the error is shown, and a tap re-fetches the
        // same story-music path.
        errorView.visibility = View.VISIBLE
        errorView.setOnClickListener {
            onRetryClick(it)
        }
    }

    private fun hideDataProgress() {
        // Hides the spinner shown while tab data loads.
        dataProgressBar.gone()
    }

    private fun showDataProgress() {
        // Shows the spinner while tab data loads.
        dataProgressBar.visible()
    }

    private fun handleMusicState(musicState: NetworkResult<TabsResponse>?) {
        // LoadingWithData first renders the cached data as a success and then shows the loading
        // spinner over it. A null state is handled the same way as an error.
        when (musicState) {
            is NetworkResult.Success -> {
                hideDataProgress()
                hideErrorView()

                renderContent(musicState.data)
            }
            is NetworkResult.LoadingWithData -> {
                handleMusicState(NetworkResult.Success(musicState.data))
                handleMusicState(NetworkResult.Loading)
            }
            is NetworkResult.Loading -> {
                hideErrorView()
                showDataProgress()
            }
            is NetworkResult.Error -> {
                hideDataProgress()
                showErrorView()
            }
            null -> {
                hideDataProgress()
                showErrorView()
            }
        }
    }

    private fun loadStoryMusic() {
        // The request path is built from the story eid, and the observer is tied to the view
        // lifecycle, so each recreated view registers its own observer.
        viewModel.fetchData("/v1/music/story-music/${story?.eid}")

        viewModel.tabsLiveData.observe(viewLifecycleOwner) { state ->
            handleMusicState(state)
        }
    }

    private fun showDuetError() {
        ToastUtils.showToast(com.dorririx.common.R.string.duet_video_err)
    }

    private fun getPeekHeight(): Int {
        // 0.7f of the screen height in pixels, used as the sheet's peek height.
        return DimensionUtils.percentOfScreenHeight(0.7f)
    }

    private fun onRetryClick(v: View) {
        // The error view is hidden at once; the spinner appears when the view model posts Loading.
        hideErrorView()
        viewModel.fetchData("/v1/music/story-music/${story?.eid}")
    }

    private fun renderContent(data: TabsResponse?) {
        // Nothing renders unless data, meta and blocks are all non-null, and tabs render only when
        // config and its tabs are present.
        data ?: return
        val music = data.meta ?: return
        val tabs = data.blocks ?: return

        data.config?.let { storyTabs ->
            storyTabs.tabs?.let { details ->
                renderTabs(details, tabs, data.initialBlocks)
            }
        }

        // Restored after renderTabs installs the adapter, so the pager returns to the page it was
        // on before the view was destroyed.
        savedPagerState?.also {
            genericViewPager.onRestoreInstanceState(it)
        }
    }

    private fun renderTabs(details: TabsModel, stories: List<JSONObject>, initialBlocks: String?) {
        // Only the default tab gets the fetched story blocks and initialBlocks. Example: with
        // three tabs and defaultIndex 1, tab 1 gets both, while tabs 0 and 2 get TabSpec(item,
        // null).
        val defaultTabIndex = details.defaultIndex
        val tabItems = details.tabItems
        val tabs = tabItems.mapIndexed { index, item ->
            if (index == defaultTabIndex) TabSpec(
                item.copy(dataBlocks = initialBlocks), stories
            ) else TabSpec(item, null)

        }

        // The lists are created once, with tabs.size + 1 null slots, and are then reused by every
        // later adapter so saved positions carry over.
        if (savedStates == null) {
            savedStates = ArrayList()
            savedRecyclerStates = ArrayList()
            for (i in 0..tabs.size) {
                savedStates?.add(null)
                savedRecyclerStates?.add(null)
            }
        }


        // Expects data[0] as the URL, data[1] as the blocks string and data[2] as an array of
        // block, eid and trace eid, and ignores calls with three or fewer entries. A tapped story
        // opens through a search-mode deeplink, after which audio stops and the progress bar
        // resets.
        val callback = object : ResultCallback {
            override fun onSuccess(vararg data: Any?) {

                if (data.size <= 2) return
                val url = data[0] as? String
                val blocks = data[1] as String
                val storyData = data[2] as? Array<*>
                storyData?.let {
                    val blockNew = it[0] as String
                    val eidActual = it[1] as String
                    val eidTrace = it[2] as String

                    val args = Bundle().apply {
                        putString("url", url)
                        putString("initialEid", eidActual)
                        putString("initialBlocks", blocks)
                        putString("eid", eidTrace)
                        putString("mode", "search")
                        putString("pageSource", "music")
                    }
                    EventLogger.sendEvent("msc_discover_story", "thumbnail_click", eidActual)
                    DeeplinkUtils.openDeeplink(context, args)
                    pausePlayback()
                    clearPlayer()

                    musicProgressBar.progress = 0
                }
            }

            override fun onFailure(vararg data: Any?) {}
        }

        // The !! holds because the saved lists were either restored from onDestroyView or created
        // just above.
        val adapter = TabPagerAdapter(
            tabs, savedStates!!, savedRecyclerStates!!
        )

        adapter.setBackgroundColor(resourceProvider.getColor(com.dorririx.common.R.color.grey_background_light))
        adapter.setCallback(callback)
        adapter.setStartPosition(0)
        genericViewPager.adapter = adapter
        genericTabLayout.setupWithViewPager(genericViewPager)
        // The tab strip appears only for more than one tab; a single tab shows its title in
        // headerTabView, and zero tabs show neither.
        if (tabs.size > 1) {
            genericTabLayout.visibility = View.VISIBLE
        } else if (tabs.isNotEmpty()) {
            headerTabView.text = tabs[0].tabItem.title
            headerTabView.visibility = View.VISIBLE
        }

    }

    // type: 0 for music, 1 for mix & match, 2 for remix
    private fun showButtonLoading(type: Int) {
        // Posted to the main thread and skipped unless the fragment is resumed and added. All six
        // buttons are disabled, then the chosen pair is brought back to full alpha so it stands
        // out while staying unclickable; any other type leaves all six dimmed.
        MainThreadRunner.runOnUiThread {
            if (isResumed && isAdded) {
                disableView(musicButton)
                disableView(remixButton)
                disableView(mixMatchButton)
                disableView(musicButtonCollapsed)
                disableView(remixButtonCollapsed)
                disableView(mixMatchButtonCollapsed)
                loaderItem.visibility = View.VISIBLE

                when (type) {
                    0 -> {
                        musicButton.alpha = 1.0f
                        musicButtonCollapsed.alpha = 1.0f
                    }
                    1 -> {
                        mixMatchButton.alpha = 1.0f
                        mixMatchButtonCollapsed.alpha = 1.0f
                    }
                    2 -> {
                        remixButton.alpha = 1.0f
                        remixButtonCollapsed.alpha = 1.0f
                    }
                }
            }
        }
    }

    private fun resetButtons() {
        MainThreadRunner.runOnUiThread {
            if (isResumed && isAdded) {
                // Only enabled actions are unlocked, so disabled ones stay dimmed. When this runs
                // while the fragment is not resumed, the buttons stay locked and the loader stays
                // visible.
                if (musicEnabled) {
                    enableView(musicButton)
                    enableView(musicButtonCollapsed)
                }
                if (remixEnabled) {
                    enableView(remixButton)
                    enableView(remixButtonCollapsed)
                }
                if (duetEnabled) {
                    enableView(mixMatchButton)
                    enableView(mixMatchButtonCollapsed)
                }
                loaderItem.visibility = View.GONE
            }
        }
    }
}
