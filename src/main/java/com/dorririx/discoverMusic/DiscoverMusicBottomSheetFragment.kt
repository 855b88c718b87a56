/*
 * Shows one story's music in a bottom sheet: the track details, a favorite toggle, a small looping
 * audio player with a progress bar, up to three creation actions, and a pager of related tabs.
 * newInstance packs the arguments and onCreate parses them into the story and the action flags.
 * onViewCreated binds the views, starts the tab fetch and wires the sheet callbacks. Action taps
 * go through a login check, then a permission request, then animateTabIn, a download or duet, and
 * finally resetTabsState. The player is created lazily on the first play tap and polled by a
 * coroutine. Pager scroll states live in fields so they survive view recreation.
 */
package com.dorririx.discoverMusic

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager.widget.ViewPager

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.events.EventManager
import com.dorririx.core.events.EventType
import com.dorririx.core.fragments.BaseFragment
import com.dorririx.core.genericHeaderTab.GenericTabAdapter
import com.dorririx.core.genericHeaderTab.GenericTabViewModel
import com.dorririx.core.genericHeaderTab.MusicTabsResponse
import com.dorririx.core.genericHeaderTab.TabItem
import com.dorririx.core.genericHeaderTab.TabListData
import com.dorririx.core.genericHeaderTab.TabPage
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.core.kotlinExtensions.hide
import com.dorririx.core.kotlinExtensions.setProgressColor
import com.dorririx.core.kotlinExtensions.show
import com.dorririx.core.kotlinExtensions.showToast
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.login.args.FavoriteLoginArgs
import com.dorririx.core.login.args.GuestLoginArgs
import com.dorririx.core.models.FavConfigModel
import com.dorririx.core.network.NetworkResponse
import com.dorririx.core.permission.PermissionManager
import com.dorririx.core.permission.PermissionRequest
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.core.util.ActionCallback
import com.dorririx.core.util.AnalyticsLogger
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.common.utils.NumeralSystemFormatter
import com.dorririx.core.util.DuetTracker
import com.dorririx.core.util.FavoritesHub
import com.dorririx.core.util.Logger
import com.dorririx.core.util.sharedPref.SharedPrefHelper
import com.dorririx.core.util.sharedPref.SharedPrefs
import com.dorririx.core.views.FavoriteUnitView
import com.dorririx.core.views.IconUnitView
import com.dorririx.core.views.NoInternetUnitView
import com.dorririx.core.views.RoundedCornerImageView
import com.dorririx.core.views.UniversalRecyclerView
import com.dorririx.creation.RAVFoundation.datatracker.meta.models.TrackingDataV2
import com.dorririx.creation.util.PlayerUtils
import com.dorririx.fragments.DownloadMusicUseCase
import com.dorririx.managers.MusicManager
import com.dorririx.model.ContentEntity
import com.dorririx.util.AnalyticsTracker
import com.dorririx.util.notification.EngagementTracker
import com.dorririx.util.notification.MoEngageSender

import org.json.JSONException
import org.json.JSONObject

import shared.core.analytics.EventTracker
import shared.core.navigation.ActivityNavigator

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Most view fields are lateinit and are assigned only when onViewCreated finds a story, which is
 * why the lifecycle callbacks check isInitialized before touching them.
 */
class DiscoverMusicBottomSheetFragment : BaseFragment(), View.OnClickListener {

    /**
     * Parsed in onCreate; if it stays null, onViewCreated dismisses the sheet without binding any
     * views.
     */
    private var story: ContentEntity? = null
    private lateinit var musicButton: LinearLayout
    private lateinit var mixMatchBtn: LinearLayout
    private lateinit var reactionButton: LinearLayout
    private lateinit var musicButtonCollapsed: LinearLayout
    private lateinit var mixMatchBtnCollapsed: LinearLayout
    private lateinit var reactionButtonCollapsed: LinearLayout
    private lateinit var closeButton: IconUnitView
    private lateinit var title: TextView
    private lateinit var createLayout: LinearLayout
    private lateinit var createLayoutCollapsed: LinearLayout
    private lateinit var topLayout: LinearLayout
    private lateinit var errorView: NoInternetUnitView
    private lateinit var topText: TextView
    private lateinit var subText: TextView
    private lateinit var bottomText: TextView
    private lateinit var thumbnailImage: RoundedCornerImageView
    private lateinit var favButton: FavoriteUnitView
    private var favConfigModel: FavConfigModel? = null
    private lateinit var playerView: PlayerView
    private lateinit var playIcon: IconUnitView
    private lateinit var pauseIcon: IconUnitView
    private lateinit var playerProgressBar: ProgressBar
    private lateinit var loaderItem: LinearLayout
    private lateinit var dataProgressBar: ProgressBar
    private lateinit var tabsViewModel: GenericTabViewModel
    private lateinit var headerTabView: TextView
    private lateinit var genericTabLayout: TabLayout
    private lateinit var genericViewPager: ViewPager
    private lateinit var musicProgressBar: ProgressBar
    /**
     * These three flags come from the arguments; noActionsEnabled is derived from them and is true
     * only when all three are false.
     */
    private var musicEnabled = false
    private var duetEnabled = false
    private var remixEnabled = false
    private var noActionsEnabled = false
    private lateinit var bottomSheetSheetBehavior: BottomSheetBehavior<LinearLayout>
    private var isFavorited = false
    private lateinit var bottomSheet: LinearLayout
    private var musicManager: MusicManager? = null
    /**
     * Lives on the fragment instance rather than the view, so after a view recreation
     * onViewCreated can reapply the expanded layout without animation.
     */
    private var isSheetExpanded = false
    /**
     * pagerStates, pagerItemStates and pagerViewState are captured in onDestroyView and handed
     * back to the next adapter in setupPager, which keeps page scroll positions across view
     * recreation.
     */
    private var pagerStates: ArrayList<Parcelable?>? = null
    private var pagerItemStates: ArrayList<UniversalRecyclerView.ScrollState?>? = null
    private var pagerViewState: Parcelable? = null
    /**
     * Null until the first play tap; togglePlayback uses null as the signal to build a new player,
     * and releasePlayer resets it to null.
     */
    private var exoPlayer: SimpleExoPlayer? = null
    private var progressJob: Job? = null
    private val downloadMusicUseCase = DownloadMusicUseCase()
    /**
     * Polling runs on the Default dispatcher, while each progress-bar update is relaunched on
     * uiScope so it happens on the main thread.
     */
    private val playerScope = CoroutineScope(Dispatchers.Default)
    private val uiScope = CoroutineScope(Dispatchers.Main)
    private val logTag = "DiscoverMusicBottomSheetFragment"
    /**
     * Fades and bounds changes run together, so swapping between the full and collapsed action
     * rows animates as a single change when applyCollapsedLayout or applyExpandedLayout is called
     * with animated = true.
     */
    private val sheetTransition: TransitionSet = TransitionSet().apply {
        setOrdering(TransitionSet.ORDERING_TOGETHER)
        addTransition(Fade(Fade.IN))
        addTransition(Fade(Fade.OUT))
        addTransition(ChangeBounds())
    }
    /**
     * Attached to each player in prepareAndPlay; it drives the player loader from the playback
     * state.
     */
    private var playerListener: Player.EventListener = object : Player.EventListener {
        override fun onPositionDiscontinuity(reason: Int) {
            // Only a discontinuity whose reason value is 0 pauses playback, which also swaps the
            // icons back to play.
            if (reason == 0) {
                pausePlayback()
            }
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                // The loader shows while buffering and hides on both idle and ready; other states
                // leave it as it is.
                Player.STATE_BUFFERING -> playerProgressBar.show()
                Player.STATE_IDLE -> {
                    playerProgressBar.hide()
                }
                Player.STATE_READY -> playerProgressBar.hide()
            }
        }
    }

    companion object {
        /**
         * The story is passed under the "story_eid" key, but onCreate parses that string as JSON
         * into a ContentEntity, so callers must pass the serialized story.
         */
        fun newInstance(
            storyEid: String,
            musicEnabled: Boolean,
            duetEnabled: Boolean,
            remixEnabled: Boolean
        ): DiscoverMusicBottomSheetFragment {
            val fragment = DiscoverMusicBottomSheetFragment()
            val args = Bundle()
            args.putString("story_eid", storyEid)
            args.putBoolean("music_enabled", musicEnabled)
            args.putBoolean("duet_enabled", duetEnabled)
            args.putBoolean("remix_enabled", remixEnabled)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Hides the player's built-in controls, because the fragment's own play and pause icons drive
     * playback. On API 21 and above it clips the video to a 2 dp outline.
     */
    private fun setupPlayerView() {
        playerView.show()
        playerView.useController = false
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            playerView.setOutlineProvider(PlayerUtils.createOutlineProvider(DimensionUtils.dpToPx(2f)))
            playerView.setClipToOutline(true)
        }
        // INVISIBLE rather than GONE keeps the thumbnail's space in the layout, so the player view
        // can take its place without the layout shifting.
        thumbnailImage.setVisibility(View.INVISIBLE)
    }

    /**
     * The status string is the event name for both trackers. The story id is added only when the
     * story has an eid.
     */
    private fun trackIconClick(status: String) {
        val hashMap = ArrayMap<String, String>()
        hashMap["e_action"] = "icon_clicked"
        story?.eid?.let {
            hashMap["story_id"] = it
        }
        val payload = EngagementTracker.buildPayload(hashMap)
        EventTracker.trackWithAttributes(status, hashMap)
        // requireContext throws when the fragment is not attached, so this must run while the
        // fragment is still added.
        val applicationContext = requireContext().applicationContext
        MoEngageSender.track(applicationContext, status, payload)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentTag = logTag
        val args = arguments
        if (args != null) {
            val storyJson = args.getString("story_eid")
            try {
                // If parsing throws, the exception is logged and story stays null, which later
                // makes onViewCreated dismiss the sheet. Even so, the flags below are still read.
                val entity = ContentEntity.fromJson(storyJson)
                story = entity
                favConfigModel = entity?.favConfig
            } catch (e4: JSONException) {
                ErrorLogger.logException(e4)
            }

            musicEnabled = args.getBoolean("music_enabled")
            duetEnabled = args.getBoolean("duet_enabled")
            remixEnabled = args.getBoolean("remix_enabled")
            // For example, music=false, duet=false, remix=false gives true, and the action rows
            // are then hidden.
            noActionsEnabled = !musicEnabled && !duetEnabled && !remixEnabled
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.dorririx.android.R.layout.fragment_discover_music_bottom_sheet, container, false)
    }

    /**
     * Posts the close event from onDestroy rather than onDestroyView, so it fires once per
     * fragment instance and not on every view rebuild.
     */
    override fun onDestroy() {
        EventManager.getInstance().postEvent(EventType.DISCOVER_MUSIC_SHEET_CLOSED)
        super.onDestroy()
    }

    /**
     * The music manager, download and progress job are stopped before the early return, so they
     * are cleaned up even when the views were never bound because the story was null.
     */
    override fun onDestroyView() {
        musicManager?.release()
        downloadMusicUseCase.cancel()
        cancelProgressUpdates()
        if (!::genericViewPager.isInitialized) {
            super.onDestroyView()
            return
        }
        // The player is released before the pager state is saved. The saved state is reused by
        // bindTabsResponse and setupPager when the view is created again.
        releasePlayer()
        pagerViewState = genericViewPager.onSaveInstanceState()
        val adapter = genericViewPager.adapter
        if (adapter != null) {
            // This cast relies on setupPager being the only place that sets this pager's adapter.
            val tabAdapter = adapter as GenericTabAdapter
            pagerItemStates = tabAdapter.itemStates
            pagerStates = tabAdapter.pageStates
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Only clears playWhenReady; the player and its icons stay as they are, so onResume can
        // continue playback.
        exoPlayer?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when the play icon is GONE, and only if the view was bound. The
        // isInitialized check covers the path where onViewCreated dismissed before assigning
        // playIcon.
        if (::playIcon.isInitialized && playIcon.getVisibility() == View.GONE) {
            exoPlayer?.playWhenReady = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An unparsed story ends the sheet here, and every lateinit view stays unassigned.
        if (story == null) {
            dismiss()
        } else {
            // Runs inside the story branch, after super.onViewCreated, so viewLifecycleOwner is
            // available for the LiveData observer.
            initTabsViewModel()
            musicButton = view.findViewById(com.dorririx.android.R.id.button_music)
            musicButtonCollapsed = view.findViewById(com.dorririx.android.R.id.use_music_collapsed)
            mixMatchBtn = view.findViewById(com.dorririx.android.R.id.mix_match_button)
            mixMatchBtnCollapsed = view.findViewById(com.dorririx.android.R.id.mix_match_collapsed)
            reactionButton = view.findViewById(com.dorririx.android.R.id.remix_button)
            reactionButtonCollapsed = view.findViewById(com.dorririx.android.R.id.remix_collapsed)
            genericTabLayout = view.findViewById(com.dorririx.ads.R.id.generic_tab_layout)
            genericViewPager = view.findViewById(com.dorririx.ads.R.id.generic_view_pager)
            // findClickableById also registers this fragment as the click listener, so the view id
            // is routed through onClick.
            closeButton = findClickableById(view, com.dorririx.ads.R.id.cross)
            title = view.findViewById(com.facebook.R.id.title)
            val configRepo: SharedPrefHelper = SharedPrefs.helper
            // The header text comes from shared preferences, with a different key when no actions
            // are allowed; an unset key shows an empty title.
            if (noActionsEnabled) {
                title.setText(configRepo.getString("add_to_fav_header", ""))
            } else {
                title.setText(
                    configRepo.getString(
                        "disc_header",
                        ""
                    )
                )
            }
            createLayout = view.findViewById(com.dorririx.android.R.id.create_layout)
            createLayoutCollapsed =
                view.findViewById(com.dorririx.android.R.id.create_post_collapsed)
            loaderItem = view.findViewById(com.dorririx.chat.R.id.loader_item)
            // A corner radius of Float.MAX_VALUE is clamped to half the view's height, which gives
            // the loader pill fully rounded ends.
            val border = GradientDrawable()
            border.setColor(ContextCompat.getColor(AppContextHolder.context, com.dorririx.ads.R.color.grey_background_light))
            border.cornerRadius = Float.MAX_VALUE
            loaderItem.background = border
            val loaderProgress =
                view.findViewById<ProgressBar>(com.dorririx.ads.R.id.loader_progress)
            loaderProgress.indeterminateDrawable
                .setColorFilter(
                    ContextCompat.getColor(
                        view.context,
                        com.dorririx.ads.R.color.coral_pink
                    ), PorterDuff.Mode.SRC_IN
                )

            // A disabled action gets 50% alpha and no click listener, so both its expanded and
            // collapsed copies stay inert until resetTabsState. Even then, resetTabsState
            // re-enables only the flagged actions.
            if (noActionsEnabled) {
                createLayout.hide()
                createLayoutCollapsed.hide()
            } else {
                if (!musicEnabled) {
                    disableView(musicButton)
                    disableView(musicButtonCollapsed)
                } else {
                    musicButton.setOnClickListener(this)
                    musicButtonCollapsed.setOnClickListener(this)
                }
                if (!duetEnabled) {
                    disableView(mixMatchBtn)
                    disableView(mixMatchBtnCollapsed)
                } else {
                    mixMatchBtn.setOnClickListener(this)
                    mixMatchBtnCollapsed.setOnClickListener(this)
                }
                if (!remixEnabled) {
                    disableView(reactionButton)
                    disableView(reactionButtonCollapsed)
                } else {
                    reactionButton.setOnClickListener(this)
                    reactionButtonCollapsed.setOnClickListener(this)
                }
            }

            // Background View Click:
            val backgroundView = view.findViewById<View>(com.dorririx.android.R.id.background_layout)
            // collapseSheet both hides the behavior and dismisses, so a tap outside the sheet
            // closes it.
            backgroundView.setOnClickListener { collapseSheet() }
            topLayout = view.findViewById(com.dorririx.ads.R.id.top_layout)
            topText = view.findViewById(com.facebook.R.id.text)
            subText = view.findViewById(com.dorririx.ads.R.id.sub_text)
            bottomText = view.findViewById(com.dorririx.chat.R.id.bottom_text)
            thumbnailImage = findClickableById(view, com.dorririx.chat.R.id.thumbnail)
            favButton = view.findViewById(com.dorririx.ads.R.id.favorite_icon)
            playerView = findClickableById(view, com.dorririx.chat.R.id.video_view)
            playIcon = findClickableById(view, com.dorririx.chat.R.id.play_icon)
            musicProgressBar = view.findViewById(com.dorririx.chat.R.id.horizontal_progress)
            musicProgressBar.setProgress(0)

            pauseIcon = findClickableById(view, com.dorririx.chat.R.id.pause_icon)
            pauseIcon.hide()
            playerProgressBar = view.findViewById(com.dorririx.chat.R.id.player_loader)
            playerProgressBar.setProgressColor(com.dorririx.ads.R.color.coral_pink)
            bindStoryDetails()
            dataProgressBar = view.findViewById(com.dorririx.android.R.id.data_progress_bar)
            dataProgressBar.setProgressColor(com.dorririx.ads.R.color.coral_pink)
            errorView = view.findViewById(com.dorririx.ads.R.id.no_internet_view)
            headerTabView = view.findViewById(com.dorririx.android.R.id.tabHeaderView)

            // This runs before the behavior is looked up, so the padding and row swap are applied
            // instantly and the user sees no transition on recreation.
            if (isSheetExpanded) {
                applyExpandedLayout(false)
            }
            bottomSheet = view.findViewById(com.dorririx.android.R.id.bottomsheet)
            bottomSheetSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            // The peek height is 70% of the display height; for example, 2000 px tall gives a 1400
            // px peek.
            bottomSheetSheetBehavior.peekHeight = computePeekHeight()
            // Only the settled states matter here. Expanded swaps to the collapsed action row,
            // collapsed swaps back, and hidden closes the fragment.
            bottomSheetSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            applyExpandedLayout(true)
                            setSheetExpanded(true)
                        }
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            applyCollapsedLayout(true)
                            setSheetExpanded(false)
                        }
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            collapseSheet()
                            setSheetExpanded(false)
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
            // onClick has no branch for the sheet's id, so tapping the sheet itself does nothing
            // and the tap is not handled by the background collapse listener.
            bottomSheet.setOnClickListener(this)
            // Registered once per view. On success, data[0] must be the TrackingDataV2 for the
            // creation screen, which opens only when the host is a BaseActivity. Both outcomes
            // restore the action buttons.
            downloadMusicUseCase.setCallback(object : ActionCallback {
                override fun onSuccess(vararg data: Any?) {
                    resetTabsState()
                    val trackingDataV2: TrackingDataV2 = data[0] as TrackingDataV2
                    (activity as? BaseActivity)?.let {
                        ActivityNavigator.launchCreation(it, null, null, trackingDataV2)
                    }
                }

                override fun onFailure(vararg data: Any?) {
                    resetTabsState()
                }
            })
        }
    }

    /**
     * The actual download happens only after the permission callback succeeds; onFailure is empty,
     * so the buttons are never dimmed on denial.
     */
    private fun startUseMusic() {
        val callback = object : ActionCallback {
            override fun onSuccess(vararg data: Any?) {
                val currentStory = story
                // The story needs both an eid and a music URL; otherwise the granted permission
                // leads to nothing and the buttons stay enabled.
                if (currentStory != null && (currentStory.eid != null) && (currentStory.musicUrl != null)) {
                    // Index 0 keeps the music buttons at full alpha while the other actions are
                    // dimmed during the download.
                    animateTabIn(0)

                    currentStory.eid?.let {
                        downloadMusicUseCase.downloadMusic(
                            it,
                            currentStory.musicUrl
                        )
                    }
                }
            }

            override fun onFailure(vararg data: Any?) {
            }
        }
        EventTracker.track("ShareMusicClick")
        AnalyticsLogger.trackEvent("msc_discover_story", "ua_click")
        requestSharePermission(callback)
    }

    /**
     * Type 1 means mix-and-match and any other value means remix. The same choice picks the
     * analytics label and the animateTabIn index, 1 or 2.
     */
    private fun startDuetMode(type: Int) {
        val props = HashMap<String, String>()
        // A story without an eid is tracked with an empty source id.
        props["source_story_id"] = story?.eid ?: ""
        props["duet_story_type"] = if (type == 1) "mix_match" else "remix"
        if (type == 1) {
            AnalyticsLogger.trackEvent("msc_discover_story", "mix_match_click")
        } else AnalyticsLogger.trackEvent("msc_discover_story", "remix_click")
        DuetTracker.trackEvent("duet", "clicked", "MusicUseModeSelectionFragment", props, -1)
        requestSharePermission(object : ActionCallback {

            override fun onSuccess(vararg data: Any?) {
                animateTabIn(if (type == 1) 1 else 2)
                // A new manager is created per duet and kept in the field so onDestroyView can
                // release it.
                musicManager = MusicManager()
                musicManager?.startDuet(story, type, object : ActionCallback {
                    override fun onSuccess(vararg data: Any?) {
                        // Callbacks can arrive after the view is gone; this guard skips the UI
                        // reset then, though resetTabsState has its own resumed check as well.
                        if (!isFragmentAlive()) return
                        resetTabsState()
                    }

                    override fun onFailure(vararg data: Any?) {
                        resetTabsState()
                        if (!isFragmentAlive()) return
                        resetTabsState()
                        showDuetError()
                    }

                })

            }

            override fun onFailure(vararg data: Any?) {
            }
        })
    }

    /**
     * Shows the duet error as a toast using the fragment's current context.
     */
    private fun showDuetError() {
        context.showToast(com.dorririx.ads.R.string.duet_video_err)
    }

    /**
     * Setting STATE_HIDDEN makes the sheet callback, once the sheet settles, reach its hidden
     * branch and dismiss the fragment.
     */
    override fun onBackPressed(): Boolean {
        bottomSheetSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        return super.onBackPressed()
    }

    /**
     * T is inferred from the assignment target, so a layout view of a different type fails with a
     * ClassCastException at the call site.
     */
    private fun <T : View> findClickableById(view: View, id: Int): T {
        return view.findViewById<T>(id).apply {
            setOnClickListener(this@DiscoverMusicBottomSheetFragment)
        }
    }

    /**
     * The three action pairs and the favorite button run their work inside interceptLogin's block.
     * The playback and close ids act at once.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.dorririx.android.R.id.button_music, com.dorririx.android.R.id.use_music_collapsed -> {
                val ctx = requireActivity()
                LoginInterceptorOwner(
                    ctx
                ).interceptLogin(GuestLoginArgs()) {
                    startUseMusic()
                    trackIconClick("use_music_clicked")
                }
            }
            com.dorririx.android.R.id.mix_match_button, com.dorririx.android.R.id.mix_match_collapsed -> {
                val ctx1 = requireActivity()
                LoginInterceptorOwner(
                    ctx1
                ).interceptLogin(GuestLoginArgs()) {
                    startDuetMode(1)
                    trackIconClick("mix_match_clicked")
                }
            }
            com.dorririx.android.R.id.remix_button, com.dorririx.android.R.id.remix_collapsed -> {
                val ctx2 = requireActivity()
                LoginInterceptorOwner(
                    ctx2
                ).interceptLogin(GuestLoginArgs()) {
                    startDuetMode(2)
                    trackIconClick("remix_clicked")
                }
            }
            com.dorririx.ads.R.id.favorite_icon -> {
                val ctx3 = requireActivity()
                LoginInterceptorOwner(
                    ctx3
                ).interceptLogin(FavoriteLoginArgs()) {
                    val button = favButton
                    val storyId: String? = story?.eid
                    button.toggleFavorite(
                        storyId, isFavorited, favConfigModel!!.favType,
                        "story_discover_sheet"
                    )
                }
            }
            com.dorririx.ads.R.id.cross -> dismiss()
            // The thumbnail, the video surface and the play icon all share one toggle, so a tap
            // before the first playback creates the player.
            com.dorririx.chat.R.id.play_icon, com.dorririx.chat.R.id.thumbnail, com.dorririx.chat.R.id.video_view -> togglePlayback()
            com.dorririx.chat.R.id.pause_icon -> pausePlayback()
        }
    }

    /**
     * Collapsed uses 16 dp padding on every side and shows the full create row. When no actions
     * are enabled, both rows stay hidden, so only the padding changes.
     */
    private fun applyCollapsedLayout(animated: Boolean) {
        if (animated) {
            TransitionManager.beginDelayedTransition(bottomSheet, this.sheetTransition)
        }
        topLayout.setPadding(
            DimensionUtils.dpToPx(16f),
            DimensionUtils.dpToPx(16f),
            DimensionUtils.dpToPx(16f),
            DimensionUtils.dpToPx(16f)
        )
        if (noActionsEnabled) {
            return
        }
        createLayout.show()
        createLayoutCollapsed.hide()
    }

    /**
     * Expanded adds extra top padding (26 dp instead of 16) and shows the compact create row in
     * place of the full one.
     */
    private fun applyExpandedLayout(animated: Boolean) {
        if (animated) {
            TransitionManager.beginDelayedTransition(bottomSheet, this.sheetTransition)
        }
        topLayout.setPadding(
            DimensionUtils.dpToPx(16f),
            DimensionUtils.dpToPx(26f),
            DimensionUtils.dpToPx(16f),
            DimensionUtils.dpToPx(16f)
        )
        if (noActionsEnabled) {
            return
        }
        createLayout.hide()
        createLayoutCollapsed.show()
    }

    /**
     * Hides the behavior and dismisses right away instead of waiting for the hidden callback. The
     * callback may still call this again once the sheet settles.
     */
    private fun collapseSheet() {
        bottomSheetSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        dismiss()
    }

    private fun setSheetExpanded(isExpanded: Boolean) {
        isSheetExpanded = isExpanded
    }

    private fun hideDataProgress() {
        dataProgressBar.hide()
    }

    private fun showDataProgress() {
        dataProgressBar.show()
    }

    /**
     * Fetches the tabs for this story's eid and observes them on viewLifecycleOwner, so the
     * observer is dropped with the view and added again on recreation.
     */
    private fun initTabsViewModel() {
        tabsViewModel = ViewModelProviders.of(this).get(GenericTabViewModel::class.java)
        tabsViewModel.fetchTabs("/v1/music/story-music/${story?.eid}")
        tabsViewModel.tabsLiveData
            .observe(viewLifecycleOwner, object : Observer<NetworkResponse<MusicTabsResponse>?> {
                override fun onChanged(networkResponse: NetworkResponse<MusicTabsResponse>?) {
                    handleResponse(networkResponse)
                }
            })
    }

    private fun hideErrorView() {
        errorView.hide()
    }

    /**
     * The dimmed look and the lost clickability go together; enableView undoes both. animateTabIn
     * changes only the alpha afterwards.
     */
    private fun disableView(v: View) {
        v.alpha = 0.5f
        v.isClickable = false
    }

    private fun enableView(v: View) {
        v.alpha = 1f
        v.isClickable = true
    }

    /**
     * The favorite button starts hidden and is shown and wired only for an enabled config. The
     * texts fall back to string resources when the config gives none.
     */
    private fun bindStoryDetails() {
        favButton.hide()
        val config: FavConfigModel? = favConfigModel
        if (config != null && config.enabled) {
            favButton.setTextStyle(
                Typeface.DEFAULT,
                1
            )
            val unfavText: String? = config.text
                ?: favButton.context?.getString(com.dorririx.ads.R.string.add_to_favorite)
            favButton.setFavText(unfavText)
            favButton.setPostFavText(
                config.postFavText
                    ?: favButton.context.getString(com.dorririx.ads.R.string.added_to_profile)
            )
            // Observes favorite updates for the view's lifetime so the button refreshes when this
            // story is favorited elsewhere.
            val favObserver = FavConfigObserver(config, this)
            FavoritesHub.instance.favoriteUpdates
                .observe(
                    this.viewLifecycleOwner,
                    favObserver
                )
            story?.eid?.let {
                favButton.bindState(it, config.filled)
            }
            favButton.show()
            favButton.setOnClickListener(this)
        }

        val currentStory = story
        if (currentStory != null) {

            // A missing subtitle or title hides its TextView instead of leaving it empty.
            if (currentStory.musicInfo?.subtitle != null) subText.text =
                currentStory.musicInfo?.subtitle else subText.visibility = View.GONE

            if (currentStory.musicInfo?.title != null) topText.text =
                currentStory.musicInfo?.title else topText.visibility =
                View.GONE

            // The view count is shown only when positive; for example, a formatted count of 1.2K
            // becomes "1.2K" followed by the localized views word.
            if (currentStory.viewCount > 0) {
                val viewsWord: String = AppContextHolder.getString(com.dorririx.ads.R.string.story_views)
                val viewsCount: String = NumeralSystemFormatter.formatCount(currentStory.viewCount, false)
                bottomText.setText(("$viewsCount $viewsWord"))
            } else bottomText.visibility = View.GONE

            thumbnailImage.let {
                val imageUrl: String? = currentStory.getThumbnailUrl("540", false)
                it.loadImage(imageUrl)
            }
        }
    }

    /**
     * The response needs both tabs and storyMusic to be present; otherwise nothing is bound, and
     * the pager stays empty with the progress already hidden.
     */
    private fun bindTabsResponse(data: MusicTabsResponse?) {
        if (data == null) {
            return
        }

        val storyMusic: JSONObject? = data.storyMusic
        val tabs: List<JSONObject>? = data.tabs
        if ((tabs == null) || (storyMusic == null)) {
            return
        }

        data.tabData?.tabList?.let {
            setupPager(it, tabs, data.tabUrl)
        }
        // Restored after setupPager sets the adapter, so the saved page position applies to the
        // new pages.
        pagerViewState?.let { genericViewPager.onRestoreInstanceState(it) }
    }

    /**
     * Only the selected tab gets the response URL and the prefetched tab JSON. The others get null
     * content, so the adapter loads them itself; for example, selectedIndex 1 of three tabs
     * prefills only page 1.
     */
    private fun setupPager(tabListData: TabListData, tabs: List<JSONObject>, tabUrl: String?) {
        val selectedTab: Int = tabListData.selectedIndex
        val rawTabs: List<TabItem> = tabListData.tabs
        val pages = ArrayList<TabPage>(rawTabs.size)
        for ((i, rawTab) in rawTabs.withIndex()) {
            if (i == selectedTab) {
                val updatedTab: TabItem = rawTab.copy(url = tabUrl)
                pages.add(TabPage(updatedTab, tabs))
            } else pages.add(TabPage(rawTab, null))
        }

        // The states are allocated once, with pages.size + 1 null slots (three pages give four),
        // and are then reused across view recreations through the fields saved in onDestroyView.
        if (pagerStates == null) {
            pagerStates = ArrayList()
            pagerItemStates = ArrayList()
            val size: Int = pages.size
            for (j in 0 until size + 1) {
                pagerStates?.add(null)
                pagerItemStates?.add(null)
            }
        }

        val action: ActionCallback = object : ActionCallback {
            override fun onSuccess(vararg data: Any?) {
                // The item callback expects at least three values: an optional source eid, a block
                // sequence string, and an array whose index 1 and 2 hold the initial and target
                // eids. Shorter data is ignored.
                if (data.size > 2) {
                    val sourceLinkedEid = data[0] as? String
                    val sequence = data[1] as String
                    val params = data[2] as? Array<*>
                    if (params != null) {
                        // Every param has to be a non-null String.
                        params[0] as String
                        val initialEid = params[1] as String
                        val eid = params[2] as String
                        val bundle = Bundle()
                        bundle.apply {
                            putString("url", sourceLinkedEid)
                            putString("initialEid", initialEid)
                            putString("initialBlocks", sequence)
                            putString("eid", eid)
                            // The story opens in search mode with "music" as its page source.
                            putString("mode", "search")
                            putString("pageSource", "music")
                        }
                        AnalyticsLogger.trackLabeledEvent("msc_discover_story", "thumbnail_click", initialEid)
                        AnalyticsTracker.openStory(bundle)
                        // Opening a story stops local playback and releases the player; the next
                        // play tap then builds a new one from musicUrl.
                        pausePlayback()
                        releasePlayer()
                        musicProgressBar.setProgress(0)
                    }

                }
            }

            override fun onFailure(vararg data: Any?) {

            }
        }
        // Both lists are non-null here, because the block above fills them or onDestroyView
        // restored them from the previous adapter.
        val pagerAdapter = GenericTabAdapter(pages, pagerStates!!, pagerItemStates!!)
        pagerAdapter.setPageBackgroundColor(ContextCompat.getColor(AppContextHolder.context, com.dorririx.ads.R.color.grey_background_light))
        pagerAdapter.setItemCallback(action)
        pagerAdapter.setSelectedPosition(0)

        genericViewPager.setAdapter(pagerAdapter)
        genericTabLayout.setupWithViewPager(genericViewPager)

        // The tab strip appears only for two or more pages. A single page shows its title in the
        // header view instead, and no pages leaves both hidden.
        if (pages.size > 1) genericTabLayout.setVisibility(
            View.VISIBLE
        )
        else if (!pages.isEmpty()) {
            headerTabView.text = pages[0].tabItem.title
            headerTabView.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Truncates toward zero, so a display height of 1999 px gives 1399.
     */
    private fun computePeekHeight(): Int {
        return (DimensionUtils.displayMetrics.heightPixels * 0.7f).toInt()
    }

    /**
     * A success result hides the loader and the error view before binding. Loading shows the
     * spinner. An empty or null result shows the retry view.
     */
    private fun handleResponse(response: NetworkResponse<MusicTabsResponse>?) {
        when (response) {
            is NetworkResponse.ResourceSuccess -> {
                hideDataProgress()
                hideErrorView()
                bindTabsResponse(
                    response.data
                )
            }
            is NetworkResponse.ResourceError -> {
                handleResponse(
                    NetworkResponse.ResourceSuccess(response.data)
                )
                handleResponse(NetworkResponse.ResourceLoading)
            }
            is NetworkResponse.ResourceLoading -> {
                hideErrorView()
                showDataProgress()
            }
            is NetworkResponse.ResourceEmpty -> {
                hideDataProgress()
                showErrorView()
            }
            null -> {
                hideDataProgress()
                showErrorView()
            }
        }
    }

    /**
     * Tapping the error view refetches the same path, and the result comes back through the
     * observer set up in initTabsViewModel.
     */
    private fun showErrorView() {
        errorView.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    hideErrorView()
                    tabsViewModel.fetchTabs("/v1/music/story-music/${story?.eid}")
                }
            })
        }

    }

    /**
     * Posted to the main thread because it is called from permission callbacks, and skipped unless
     * the fragment is resumed and added. All six buttons lose clickability, the chosen pair
     * returns to full alpha while staying unclickable, and the loader pill appears.
     */
    private fun animateTabIn(pos: Int) {
        MainThreadRunner.runOnUiThread(object : Runnable {
            override fun run() {
                if (!(this@DiscoverMusicBottomSheetFragment.isResumed && this@DiscoverMusicBottomSheetFragment.isAdded)) return
                disableView(musicButton)
                disableView(musicButtonCollapsed)
                disableView(mixMatchBtn)
                disableView(
                    mixMatchBtnCollapsed
                )
                disableView(reactionButton)
                disableView(
                    reactionButtonCollapsed
                )
                loaderItem.setVisibility(View.VISIBLE)
                when (pos) {
                    0 -> {
                        musicButton.setAlpha(1f)
                        musicButtonCollapsed.setAlpha(1f)
                    }
                    1 -> {
                        mixMatchBtn.setAlpha(1f)
                        mixMatchBtnCollapsed.setAlpha(1f)
                    }
                    2 -> {
                        reactionButton.setAlpha(1f)
                        reactionButtonCollapsed.setAlpha(1f)
                    }
                }
            }
        })
    }

    /**
     * Re-enables only the actions allowed by the flags and hides the loader. If the fragment is
     * not resumed when this runs, the buttons stay disabled.
     */
    private fun resetTabsState() {
        MainThreadRunner.runOnUiThread(object : Runnable {
            override fun run() {
                if (!(this@DiscoverMusicBottomSheetFragment.isResumed && this@DiscoverMusicBottomSheetFragment.isAdded)) return
                if (musicEnabled) {
                    enableView(musicButton)
                    enableView(musicButtonCollapsed)
                }
                if (remixEnabled) {
                    enableView(reactionButton)
                    enableView(
                        reactionButtonCollapsed
                    )
                }
                if (duetEnabled) {
                    enableView(mixMatchBtn)
                    enableView(
                        mixMatchBtnCollapsed
                    )
                }
                loaderItem.setVisibility(View.GONE)
            }
        })
    }

    /**
     * Any existing player is released first, so at most one instance is held. A cached copy of the
     * URI is played as a local source when available; with no context, nothing is created.
     */
    private fun createPlayer(uri: String) {
        releasePlayer()
        context?.let {
            exoPlayer = PlayerUtils.createPlayer(it)
            playerView.player = exoPlayer
            val cachedUri: String? = PlayerUtils.cache.getCachedPath(uri, false)
            if (cachedUri != null) {
                prepareAndPlay(cachedUri, true)
            } else {
                prepareAndPlay(uri, false)
            }
        }

    }

    /**
     * Reschedules itself every 150 ms while exoPlayer is non-null. It ends when the job is
     * cancelled at delay or when releasePlayer nulls the player.
     */
    private suspend fun pollPlayer() {
        delay(150)
        exoPlayer?.apply {
            uiScope.launch {
                // Progress is the position in thousandths of the duration; for example, 30 000 ms
                // played of 120 000 ms gives 250. The reads run on the main thread inside the
                // launched block.
                val progress = currentPosition.toFloat() * 1000 / duration
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    musicProgressBar.setProgress(progress.toInt(), true)
                } else {
                    musicProgressBar.setProgress(progress.toInt())
                }
            }
            pollPlayer()
        }
    }

    /**
     * Keeps the job so cancelProgressUpdates and onDestroyView can stop polling.
     */
    private fun updateProgress() {
        progressJob = playerScope.launch { pollPlayer() }
    }

    /**
     * playWhenReady starts playback once the player is ready, and the visible icon then offers
     * pause.
     */
    private fun startPlayback() {
        exoPlayer?.playWhenReady = true
        playIcon.hide()
        pauseIcon.show()
    }

    /**
     * Pausing keeps the player prepared, so the next toggle resumes from the same position.
     */
    private fun pausePlayback() {
        exoPlayer?.playWhenReady = false
        playIcon.show()
        pauseIcon.hide()
    }

    /**
     * With a live player this only flips between play and pause. Without one, it builds a player
     * from the story's music URL; a null URL leaves the tap with no effect.
     */
    private fun togglePlayback() {
        exoPlayer?.let {
            if (it.playWhenReady) pausePlayback() else startPlayback()
        } ?: run {
            val storyMusic: String? = story?.musicUrl
            storyMusic?.let {

                createPlayer(it)
                setupPlayerView()
                startPlayback()
            }
        }
    }

    /**
     * The media source loops forever with REPEAT_MODE_ONE. The buffering listener is attached to
     * this player, and polling starts even before the player is ready.
     */
    private fun prepareAndPlay(uri: String, local: Boolean) {
        val mediaSource = PlayerUtils.buildMediaSource(context, "music_play", uri, local)
        exoPlayer?.let {
            it.prepare(mediaSource)
            it.repeatMode = Player.REPEAT_MODE_ONE
            it.addListener(playerListener)
        }
        updateProgress()
    }

    /**
     * Cancelling a job is cooperative and takes effect at the next suspension point, which in
     * pollPlayer is the 150 ms delay.
     */
    private fun cancelProgressUpdates() {
        try {
            progressJob?.cancel()
            Logger.debug(logTag, "Cancelled progress update")
        } catch (e: Exception) {
            if (e is CancellationException) {
                Logger.debug(logTag, e.toString())
            }
        }
    }

    private fun releasePlayer() {
        // playerView is detached from the player before the player is released.
        playerView.player = null
        exoPlayer?.release()
        // Clearing the field makes togglePlayback build a new player next time and ends the
        // polling loop at its next check.
        exoPlayer = null
    }

    /**
     * A nested class with an explicit fragment reference. It rebinds the button only when the
     * broadcast id is non-empty and equals this story's eid, so updates for other stories are
     * ignored.
     */
    private class FavConfigObserver(
        private val model: FavConfigModel,
        private val fragment: DiscoverMusicBottomSheetFragment
    ) :
        Observer<String?> {
        override fun onChanged(favoritedId: String?) {
            if ((favoritedId != null) && (!favoritedId.isEmpty()) && (favoritedId == fragment.story?.eid)) {
                fragment.favButton.bindState(fragment.story?.eid, model.filled)
            }
        }
    }

    /**
     * The callback is handed to the permission request, and each flow starts its work from that
     * callback's onSuccess. The share_download string is the text passed with the request.
     */
    private fun requestSharePermission(callback: ActionCallback) {
        val request: PermissionRequest = PermissionRequestFactory.create(6, callback)
        PermissionManager.request(request, resources.getString(com.dorririx.ads.R.string.share_download))
    }

}
