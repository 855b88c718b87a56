package com.dorririx.creation.fragments

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import bk.CameraConfig
import com.dorririx.common.R
import com.dorririx.common.extentions.ViewProperty
import com.dorririx.core.live.loggers.BillboardLogger
import com.dorririx.common.utils.ThreadUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.activities.WeblinkRedirectionActivity
import com.dorririx.core.util.Analytics
import com.dorririx.creation.R as CreationR
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.RAVFoundation.datatracker.DataTrackerEvents
import com.dorririx.creation.RAVFoundation.datatracker.meta.models.media.MediaDeeplinkMeta
import com.dorririx.creation.audio.CreationAudioManager
import com.dorririx.creation.features.trending.HashtagInfo
import com.dorririx.creation.features.trending.TrendingPanelFragment
import com.dorririx.creation.fx.FxActionListener
import com.dorririx.creation.fx.SelectedFxData
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.fx.model.BgFxModel
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.graphics.scenes.AudioSceneDataType
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.models.BeautyData
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.CameraActionListener
import com.dorririx.creation.util.CreationDeepLinkHelper
import com.dorririx.creation.util.ViewClickBinder
import com.dorririx.creation.util.cameraFragmentHelpers.CameraFragmentActionsListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeChangeListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeItem
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeTouchListener
import com.dorririx.creation.viewHolders.OnTrendingCardActionListener
import com.dorririx.creation.views.CreationToolbarController
import com.dorririx.creation.views.StoryProgressView
import com.dorririx.creation.views.TimerSelectorView
import com.dorririx.creation.views.VerticalSeekBar
import com.dorririx.homeImpl.creationConfig.CreationConfig
import resource.ResourceProvider
import com.dorririx.creation.RAVFoundation.TimeRange
import ih.AnalyticsEvents
import li.EffectItem
import li.FilterItem
import li.StickerItem
import li.TextItem
import li.TransitionItem
import ll.MediaItemAddListener
import ng.CameraSessionManager
import ng.CreationEventTracker
import ng.CreationPreferences
import events.EventCenter
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.scope.AndroidScopeComponent
import pj.DeepLinkData
import reporting.CrashReportingManager
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlin.math.min

class CameraFragment : BaseCameraFragment(), EventCenter.EventListener, CameraFragmentActionsListener, CameraModeChangeListener,
        View.OnClickListener, CameraActionListener, CreationToolbarController, FxActionListener, BillboardFragmentListener,
        AndroidScopeComponent {
    /**
     * Volatile so writes are visible to readers on other threads without locking.
     */
    @Volatile
    private var pendingCount = 0
    private var cameraModeItems: List<CameraModeItem>? = null
    private var rootView: View? = null
    private var previewImage: ImageView? = null
    private var audioView: View? = null
    private var counterText: TextView? = null
    private var musicActionsView: View? = null
    private var eventListener: EventCenter.EventListener? = null
    private var actionListener: BaseCameraFragment2? = null
    private var trendingFragment: TrendingPanelFragment? = null
    private var billboardLogger: BillboardLogger? = null
    private lateinit var mRenderFragment: CameraRenderFragment
    private var isFirstLaunch = false
    private lateinit var mStoryObject: StoryObject
    private lateinit var mTimeline: RAVTimeline
    private var viewWidth = 0
    private var viewHeight = 0
    private var isStopped = false
    private var elapsedMs = 0L
    private var isRecording = false
    private var autoTimer: Timer? = null
    private var cameraModeTouchListener: CameraModeTouchListener? = null
    private var autoTimerTask: TimerTask? = null
    private var isTimerRunning = false
    private var isFlashOn = false
    private var isModeSwitching = false
    private var segmentElapsedMillis = 0L
    private var isFrontCamera = false
    private lateinit var pendingRunnable: Runnable
    private var isMusicPanelOpen = false
    private var deepLinkHelper: CreationDeepLinkHelper? = null
    private var deepLinkData: DeepLinkData? = null
    internal val errorLogger: CrashReportingManager
    private val resourceProvider: ResourceProvider
    private val sessionManager: CameraSessionManager
    private val creationPreferences: CreationPreferences
    private val eventTracker: CreationEventTracker
    private val cameraConfig: CameraConfig
    private val cameraContainerProperty: ViewProperty<ViewGroup>
    private val controlsContainerProperty: ViewProperty<ViewGroup>
    private val countdownViewProperty: ViewProperty<View>
    private val speedSeekBarProperty: ViewProperty<VerticalSeekBar>
    private val progressViewProperty: ViewProperty<StoryProgressView>
    private var cameraMode: CameraMode
    private val timerSelectorProperty: ViewProperty<TimerSelectorView>
    private val albumContainerProperty: ViewProperty<ViewGroup>
    private var maxDurationMillis = 0L
    private val audioManager: CreationAudioManager
    private val appliedFilters: MutableList<EffectItem>
    private val appliedBeautyLevels: MutableList<StickerItem>
    private val appliedBeautyV2: MutableList<TransitionItem>
    private val appliedBackgrounds: MutableList<FilterItem>
    private var clickListener: View.OnClickListener

    /**
     * Shows the trending panel in its container when the trending feature is enabled.
     */
    private fun showTrendingPanel() {
        // When trending is disabled, no panel fragment is created or added.
        if (!CreationConfig.getTrendingConfig().isEnabled()) return

        val listener = object : OnTrendingCardActionListener {
            override fun onTrendingApplied(hashtagInfo: HashtagInfo?, baseDescription: BaseFxDescription?,
                                           audioEntry: AudioEntry?, preSelectedFxData: SelectedFxData?) {
                // The callback can arrive after the fragment is no longer active. In that case
                // nothing is applied.
                if (!isActive) return

                // The timeline and playback UI are cleared before the trending fx and audio are
                // applied, so the trend starts from an empty story.
                mTimeline.reset()
                restartPlaybackUi()
                syncRecordIconWithMode()
                baseDescription?.let { applyFxDescription(it) }
                audioEntry?.let { entry ->
                    onAudioEntrySelected(entry)
                    ThreadUtils.runOnUiThread {
                        rebuildWaveform(true)
                        refreshAudioVisibility(true)
                    }
                }
                if (hashtagInfo != null) {
                    try {
                        // With no storyMeta, the hashtag is silently skipped: no analytics and no
                        // toast. If storyMeta is not valid JSON, the exception is logged and
                        // storyMeta keeps its old value, because it is only reassigned after put
                        // succeeds.
                        if (mStoryObject.storyMeta != null) {
                            val storyTagJson = JSONObject(mStoryObject.storyMeta)
                            storyTagJson.put("story_tag", hashtagInfo.getDisplayName())
                            mStoryObject.storyMeta = storyTagJson.toString()
                            Analytics.logEvent(
                                "trending_hashtags", "hashtag_applied",
                                "CamFrag",
                                Analytics.buildParams("hashtag_name", hashtagInfo.getDisplayName()), -1
                            )
                            ToastUtils.show(CreationR.string.hashtag_applied)
                        }
                    } catch (e: JSONException) {
                        errorLogger.logException(e)
                    }
                }
                // Runs whether or not a hashtag or fx was supplied.
                setVisibleFromStatic(true)
            }

            override fun onHashtagOpen(hashtagUrl: String) {
                val intent = Intent(context, WeblinkRedirectionActivity::class.java)
                // The hashtag URL is passed as the "deep_link" extra. The intent data is a fixed
                // weblink URI.
                intent.data = Uri.parse("weblink://dorririx")
                intent.putExtra("deep_link", hashtagUrl)
                intent.putExtra("allow_cta", false)
                Analytics.logEvent(
                    "trending_hashtags", "hashtag_page_open",
                    "CamFrag", Analytics.buildParams("hashtag_url", hashtagUrl), -1
                )
                startActivity(intent)
            }

            override fun isTimelineEmpty(): Boolean {
                // A non-positive count is treated as empty.
                return mTimeline.getMediaItemCount() <= 0
            }
        }

        val fragment = TrendingPanelFragment.newInstance(listener)
        trendingFragment = fragment
        val transaction = childFragmentManager.beginTransaction()
        transaction.p(
            CreationR.id.trending_panel_container, fragment, "TrendingPanelFragment"
        ).addToBackStack("TrendingPanelFragment")
        transaction.h()
    }

    private val cameraContainer: ViewGroup
        get() = cameraContainerProperty.getValue(this, ::cameraContainer)
    private val isRenderFlagSet: Boolean
        get() {
            val scene = mRenderFragment.getCurrentScene()
            if (scene != null) {
                // Missing scene or missing flag both count as false.
                val `val` = scene.getBooleanValue(AudioSceneDataType.RENDER_FLAG)
                if (`val` != null) {
                    return `val`
                }
            }
            return false
        }

    private fun restoreDraftedStory(draftedStory: StoryObject) {
        if (timelineHelper != null) {
            timelineHelper?.restoreStory(true, draftedStory)
        }
        // The drafted story's timeline replaces the current one before the views are refreshed, so
        // the refresh reads the restored data.
        mStoryObject = draftedStory
        mTimeline = draftedStory.mTimeLine
        removeChildFragment()
        refreshStoryViews()
        resetToDefaultMode()
        // Only a draft whose publishState is 0 triggers a publish attempt. Other drafts are just
        // restored.
        if (mStoryObject.publishState == 0) {
            tryPublish(false)
        }
        storyInfo.draftState = 1
    }

    private val timerSelector: TimerSelectorView
        get() = timerSelectorProperty.getValue(this, ::timerSelector)
    private val countdownView: View
        get() = countdownViewProperty.getValue(this, ::countdownView)

    private fun scheduleRenderRefresh() {
        // Posting defers the refresh until after the current UI work. The fragment may stop being
        // active before the runnable runs, hence the check.
        rootView?.post(Runnable {
            if (!isActive) return@Runnable
            mRenderFragment.refresh()
        })
    }

    private fun resetPendingCount() {
        pendingCount = 0
    }

    private fun clearModeSwitching() {
        isModeSwitching = false
    }

    private fun setupViewsIfActive(bundle: Bundle?) {
        if (!isActive) return
        setupViews(bundle)
    }

    private fun requestRender() {
        mRenderFragment.render()
    }

    private fun hasRecordedContent(): Boolean {
        // With an action listener, its media state decides; otherwise the local timeline does.
        return if (actionListener != null) actionListener!!.hasMedia() else mTimeline.getMediaItemCount() > 0
    }

    private fun pauseAudioPlayback() {
        // Does nothing unless audio is already playing.
        if (!audioManager.isPlaying(2)) return
        if (counterText != null) counterText!!.visibility = View.INVISIBLE
        audioManager.pause(2)
        setPlayIcon(true)
    }

    private fun scaleCameraPreview(scaleDown: Boolean) {
        // The action listener is only scaled while it has a view.
        if (actionListener?.view != null) {
            actionListener?.scaleCamera(scaleDown)
            actionListener?.scaleControls(scaleDown)
        }
        if (scaleDown) {
            val maxHeight = cameraContainer.height
            // The preview shrinks to 64% and moves up by 17.5% of its height over 300 ms. For
            // example, a height of 1000 px gives a -175 px shift. Camera UI stays disabled while
            // scaled down.
            ViewClickBinder.animateView(cameraContainer, 300, 0f, 0.175f * -maxHeight, .64f, .64f)
            setCameraUiEnabled(false)
        } else {
            ViewClickBinder.animateView(cameraContainer, 300, 0f, 0f, 1f, 1f)
            setCameraUiEnabled(true)
        }
    }

    private fun onMusicButtonClick() {
        // Music changes can be disallowed; the user gets a toast instead.
        if (!audioManager.canChangeMusic()) {
            ToastUtils.show(CreationR.string.music_change_disallow)
            return
        }
        if (audioManager.getAudioEntry() == null) {
            openMusicPicker()
        } else {
            // && binds tighter than ||. Actions open when the audio view is visible with no clips
            // yet, or whenever the manager reports audio actions. Otherwise the waveform is
            // updated.
            if (audioView?.visibility == View.VISIBLE && getClipCount() < 1 || audioManager.hasAudioActions()) {
                showMusicActions()
                musicActionsView?.visibility = View.VISIBLE
                AnalyticsEvents.log("MusicActionsOpen")
            } else {
                updateWaveform(false)
            }
        }
    }

    private fun findActivityFragment(tag: String?): Fragment? {
        // Returns null while the fragment is not attached to an activity.
        if (activity == null) return null
        return activity?.supportFragmentManager?.findFragmentByTag(tag)
    }

    private fun addTimelineItem(mediaItem: MediaItem, addListener: MediaItemAddListener?) {
        if (actionListener != null) {
            // The local path calls onAdded synchronously, right after the item is added.
            actionListener?.addMediaItem(mediaItem, addListener)
        } else {
            mTimeline.addMediaItem(mediaItem)
            addListener?.onAdded()
        }
    }

    private fun clearRenderState() {
        mRenderFragment.clearState()
    }

    private fun addBackgroundEffect(bgModel: BgFxModel, timeRange: TimeRange) {
        // The default background is never recorded as an applied background.
        if (bgModel.getId() == "DEFAULT_BACKGROUND") return
        val effectItem = FilterItem(bgModel.getServerId(), bgModel.getTrackName(), bgModel.getId(), timeRange)
        appliedBackgrounds.add(effectItem)
    }

    private fun addFilterEffect(bgModel: FilterModel, isPhoto: Boolean) {
        val currentTimeMillis = System.currentTimeMillis()
        val lastElapsedTimeMillis: Long
        val currentElapsedTimeMillis: Long
        if (isPhoto) {
            // A photo gets the full 0..maxDurationMillis range and leaves segmentElapsedMillis
            // untouched.
            lastElapsedTimeMillis = 0L
            currentElapsedTimeMillis = maxDurationMillis
        } else {
            // The range runs from the end of the last filter segment to now, measured from
            // elapsedMs. For example, with elapsedMs = 1000, now = 5000 and segmentElapsedMillis =
            // 1500, the range is 1500..4000. segmentElapsedMillis then becomes 4000, so the next
            // call starts where this one ended.
            currentElapsedTimeMillis = currentTimeMillis - elapsedMs
            lastElapsedTimeMillis = segmentElapsedMillis
            segmentElapsedMillis = currentElapsedTimeMillis
        }
        val timeRange = TimeRange(lastElapsedTimeMillis, currentElapsedTimeMillis)

        val effectItem = EffectItem(bgModel.getServerId(), bgModel.getName(), bgModel.getId(),
                timeRange)

        appliedFilters.add(effectItem)
    }

    private fun addBeautyV2Effect(trNativeFilters: List<BeautyData>?, timeRange: TimeRange) {
        // A null beauty list records nothing.
        if (trNativeFilters == null) return
        appliedBeautyV2.add(TransitionItem(trNativeFilters, timeRange))
    }

    private fun applySceneModel(sceneModel: EffectModel) {
        val audioEntry = sceneModel.getAudioEntry()
        // Audio is reset when the new effect brings its own audio, and also when the current audio
        // came from an earlier effect. That way an effect's audio never outlives a switch to an
        // effect without audio, while user-picked audio survives that switch.
        if (audioEntry != null || audioManager.isFromEffect()) {
            resetAudio(true)
        }
        // With no effect audio, the reset above is the only change.
        if (audioEntry == null) return
        audioManager.setAudioEntry(audioEntry.deepCopy())
        audioManager.setFromEffect(true)
        audioManager.setAudioMode(sceneModel.getConfig().getAudioMode())
        updateWaveform(true)
        startPlayback(true)
    }

    private val speedSeekBar: VerticalSeekBar
        get() = speedSeekBarProperty.getValue(this, ::speedSeekBar)
    private val albumContainer: ViewGroup
        get() = albumContainerProperty.getValue(this, ::albumContainer)

    private val progressView: StoryProgressView
        get() = progressViewProperty.getValue(this, ::progressView)

    private val controlsContainer: ViewGroup
        get() = controlsContainerProperty.getValue(this, ::controlsContainer)

    private fun handleBackButton() {
        AnalyticsEvents.log("BackButtonClick")
        storyInfo.closedByBack = true
        closeFragment()
    }

    // Clicks the first album or file upload mode tab, if there is one.
    private fun openAlbumMode() {
        // A null mode list does nothing. Only the first matching tab is clicked.
        for (item in cameraModeItems ?: emptyList()) {
            if (item.getMode() == CameraMode.MODE_ALBUM || item.getMode() == CameraMode.MODE_FILE_UPLOAD) {
                clickListener.onClick(item.getView())
                break
            }
        }
    }

    private fun setMusicEntry(audioEntry: AudioEntry?) {
        audioManager.setAudioEntry(audioEntry)
        updateMusicIcon()
        // The entry is read back after setting, so a null entry hides the audio view instead of
        // drawing a waveform.
        if (audioManager.getAudioEntry() != null) {
            updateWaveform(true)
        } else {
            hideAudioView()
        }
    }

    private fun updateMusicIcon() {
        // With the feature disabled, the icon colour is left as it is.
        if (!isFeatureEnabled) return
        if (audioManager.getAudioEntry() == null) {
            effectsImageTextLayout.setIconColor(Color.WHITE)
        } else {
            effectsImageTextLayout.setIconColor(resourceProvider.getColor(R.color.yellow_text_color))
        }
    }

    private fun startPollTimer() {
        // Any running timer is cancelled first, so repeated calls never leave two timers posting
        // pendingRunnable.
        cancelTimers()
        // When the audio comes from an effect, the old timer is still cancelled above, but no new
        // one is started.
        if (audioManager.isFromEffect()) return

        autoTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own background thread, so the UI work is posted to
                // the UI thread.
                ThreadUtils.runOnUiThread(pendingRunnable)
            }
        }
        autoTimerTask = task

        if (autoTimer != null) {
            val enabled = audioManager.getAudioEntry()
            val playDuration = enabled?.getPlaydurationMili() ?: 0
            // The period always comes out as 100 ms, because max(..., 115) is never below 115 and
            // min(100, ...) then returns 100. For example, a 30000 ms entry gives 30000 / 500 =
            // 60, max(60, 115) = 115, and min(100, 115) = 100. The first run comes after 1000 ms.
            autoTimer!!.schedule(task, 1000, min(100, max(playDuration / 500, 115)).toLong())
        }
    }

    private fun trackAppliedEffects(item: MediaItem, filtersApplied: List<EffectItem>, effectsApplied: List<TextItem>,
                                    beautyLevelsApplied: List<StickerItem>, beautyV2Applied: List<TransitionItem>,
                                    backgroundApplied: List<FilterItem>, deeplinkMeta: MediaDeeplinkMeta?) {

        // Items without a segment id are not tracked at all.
        val segmentId = item.getSegmentId() ?: return
        val dataTracker = mStoryObject.dataTracker
        // Audio is tracked only for local media items that carry an audio entry.
        if (item.source is MediaItem.LocalMediaItem) {
            val audioEntry = (item.source as MediaItem.LocalMediaItem).audioEntry
            if (audioEntry != null) {
                DataTrackerEvents.trackAudio(dataTracker, segmentId, audioEntry)
            }
        }
        // Empty lists are skipped, so no event is logged for categories that were not used.
        if (!filtersApplied.isEmpty()) {
            DataTrackerEvents.trackFilters(dataTracker, segmentId, filtersApplied)
        }

        if (!effectsApplied.isEmpty()) {
            DataTrackerEvents.trackEffects(dataTracker, segmentId, effectsApplied)
        }

        if (!beautyLevelsApplied.isEmpty()) {
            DataTrackerEvents.trackBeautyLevels(dataTracker, segmentId, beautyLevelsApplied)
        }
        if (!beautyV2Applied.isEmpty()) {
            DataTrackerEvents.trackBeautyV2(dataTracker, segmentId, beautyV2Applied)
        }
        if (!backgroundApplied.isEmpty()) {
            DataTrackerEvents.trackBackgrounds(dataTracker, segmentId, backgroundApplied)
        }
        if (deeplinkMeta != null) {
            DataTrackerEvents.trackDeeplinkMeta(dataTracker, segmentId, deeplinkMeta)
        }
    }

}
