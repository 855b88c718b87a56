package com.dorririx.creation.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import caches.RenderConfigCache
import callbacks.SuccessCallback
import ui.DialogUtils
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.di.KoinProvider
import com.dorririx.common.extentions.hasItems
import com.dorririx.common.extentions.isEmptyOrNull
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.core.util.AnalyticsUtils
import com.dorririx.core.util.NotificationUtils
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.DirtyStateCache
import com.dorririx.creation.RAVFoundation.Filter
import com.dorririx.creation.RAVFoundation.PlayStateListener
import com.dorririx.creation.RAVFoundation.Playable
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.RAVFoundation.RAVTimelinePlayer
import com.dorririx.creation.RAVFoundation.Scene
import com.dorririx.creation.RAVFoundation.ScenePlayableObject
import com.dorririx.creation.RAVFoundation.TimeRange
import com.dorririx.creation.RAVFoundation.Transition
import com.dorririx.creation.RAVFoundation.datatracker.SceneDataTracker
import com.dorririx.creation.audio.AudioMixFragment
import com.dorririx.creation.audio.MusicMetaUtils
import com.dorririx.creation.audio.VoiceOverFragment
import com.dorririx.creation.audio.VoiceRecorder
import com.dorririx.creation.features.shortTunes.ShortTune
import com.dorririx.creation.features.shortTunes.ShortTuneFragment
import com.dorririx.creation.fx.local.LocalEffects
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.graphics.gles.Overlay
import com.dorririx.creation.graphics.sceneproperties.SceneAdjustment
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.Story
import com.dorririx.creation.util.CompositionHost
import com.dorririx.creation.util.CreationDeepLinkHelper
import com.dorririx.homeImpl.creationKoin.CreationScopeHolder
import com.dorririx.homeImpl.util.VideoDimensions
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.libBaseUi.koin.bindScope
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import vh.RenderConfig
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import navigation.FragmentNavigator
import notifications.NotificationCenter
import notifications.NotificationIds
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.scope.Scope
import app.analytics3.PlaybackListener
import polls.PollConfig
import rendering.RenderListenerAdapter
import app.events.ResultListener
import storage.StoryStore

class CompositionFragment : BaseCreationFragment(), RAVTimeline.TimelineRenderTarget, CompositionHost,
    NotificationCenter.NotificationCenterDelegate, AndroidScopeComponent {

    override val scope: Scope = KoinProvider.koin().j()
        .get<CreationScopeHolder>(CreationScopeHolder::class, null, null).getCreationScope()

    init {
        bindScope(scope)
    }

    /**
     * A placeholder instance. It is replaced in onCreateView and again each time the player is set
     * up.
     */
    private var playerFragment: RavPlayerFragment = RavPlayerFragment.newInstance(null, null, 1)
    /**
     * Copy-on-write lets listeners be added or removed from inside a callback while another
     * callback is iterating, without ConcurrentModificationException.
     */
    private val listeners: MutableList<PlaybackListener> = CopyOnWriteArrayList()
    private var needsSetup = true

    // All player work is posted through this handler, keyed by message code
    private val handler = CompositionHandler(this)
    private val reporter = ReportingComponentHolder.component.crashReportingManager()
    private val progressFragment = ProgressFragment()
    private val actions: CompositionActions = CompositionActions()

    private var toolsFragment: CompositionToolsFragment? = null
    private var rootLayout: ConstraintLayout? = null
    private var containerView: View? = null
    private var playerLayout: LinearLayout? = null
    private var playbackActive = false
    private var downloadInProgress = false
    private var currentEffect: EffectModel? = null
    internal var timelinePlayer: RAVTimelinePlayer? = null
    internal lateinit var mTimeline: RAVTimeline
    private var needsReload = false
    private var overridingScenePresent = false
    private lateinit var creationDeeplinkHelper: CreationDeepLinkHelper
    private var loopPlayback = false
    private var isAvUpload = false
    private var downloadingTimeline: RAVTimeline? = null
    private var transcodeFailed = false
    private var activityCreated = false
    private var timelineCopy: RAVTimeline? = null
    private var musicEntry: AudioEntry? = null
    private var voiceEntry: AudioEntry? = null

    /**
     * Forwards player render events to listeners. onStarted reports the current play state, and a
     * null completion config is not forwarded.
     */
    private val renderListener: RenderManager.RenderListener = object : RenderListenerAdapter() {
        override fun onCancelled(config: RenderConfig?, error: Boolean) {}

        override fun onProgress(config: RenderConfig?, timeInMillis: Long) {
            for (playbackListener in listeners) {
                playbackListener.onPlaybackProgress(timeInMillis)
            }
        }

        override fun onStarted(config: RenderConfig?) {
            for (playbackListener in listeners) {
                if (playbackActive) playbackListener.onPlay() else playbackListener.onPause()
            }
        }

        override fun onFrameRendered(config: RenderConfig?, timestampMs: Long) {
            for (playbackListener in listeners) {
                playbackListener.onFrameRendered(timestampMs)
            }
        }

        override fun onCompleted(config: RenderConfig?) {
            for (playbackListener in listeners) {
                if (config != null) {
                    playbackListener.onRenderCompleted(config)
                }
            }
        }

        override fun onRestarted(config: RenderConfig?) {}
    }

    private val timelineListener: RAVTimeline.TimelineRenderListener =
        object : RAVTimeline.TimelineRenderListener {
            // Acts only while a download is flagged. If the fragment is not resumed, playback is
            // deferred through needsReload, which onStart consumes.
            private fun notifyRenderFinished() {
                if (downloadInProgress) {
                    if (isActiveAndResumed()) {
                        showComposition(false)
                        startPlayback()
                    } else {
                        needsReload = true
                    }
                    downloadInProgress = false
                }
            }

            override fun onPreparing() {}

            override fun onCancelled(config: RenderConfig?, error: Boolean) {
                actions.removeFragment(progressFragment)
                notifyRenderFinished()
                for (playbackListener in listeners) {
                    playbackListener.onExportFinished()
                }
                ToastUtils.show("Cancelled!!")
            }

            override fun onProgress(config: RenderConfig?, timestamp: Long) {
                //progress callback
                val totalDuration = mTimeline.getComposition().getDuration()
                // Long division by zero would throw, so progress is skipped while the composition
                // has no duration.
                if (totalDuration == 0L) {
                    return
                }
                // Percentage of the export, for example 4500 ms of 9000 ms gives 50.
                val progress = (timestamp * 100 / totalDuration).toInt()
                progressFragment.setProgress(progress)
                for (playbackListener in listeners) {
                    playbackListener.onExportProgress(progress)
                }
            }

            override fun onSkipped(config: RenderConfig?) {}

            override fun onStarted(config: RenderConfig?) {
                // startDownload calls this directly with a null config once the copy is prepared,
                // which sets the in-progress flag before the export begins.
                mTimeline.startExport()
                downloadInProgress = true
            }

            override fun onReady() {}

            override fun onDirtyStateChanged(dirtyState: DirtyStateCache) {
                mTimeline.updateDirtyState(dirtyState)
            }

            override fun onFrameRendered(config: RenderConfig?, timestampMs: Long) {
                val totalDuration = mTimeline.getComposition().getDuration()
                // Unlike onProgress, a zero or negative duration reports 100 instead of skipping.
                val progress = if (totalDuration > 0L) {
                    (timestampMs * 100 / totalDuration).toInt()
                } else 100
                for (playbackListener in listeners) {
                    playbackListener.onExportProgress(progress)
                }
            }

            override fun onCompleted(config: RenderConfig?) {
                downloadingTimeline = null
                mTimeline.setExporting(false)
                // The exported copy's media, sticker, text and filter state is copied back into
                // the live timeline unless it still needs transcoding. The copy is dropped in both
                // cases.
                if (timelineCopy != null) {
                    if (!mTimeline.needsTranscode(isAvUpload)) {
                        timelineCopy?.getMediaItems()?.toMutableList()?.let { mTimeline.setMediaItems(it) }
                        mTimeline.setStickerState(timelineCopy?.getStickerState())
                        mTimeline.setTextState(timelineCopy?.getTextState())
                        mTimeline.setFilterState(timelineCopy?.getFilterState())
                    }
                    timelineCopy = null
                }
                mTimeline.setPrepared(true)
                mTimeline.setRenderConfig(config)
                mTimeline.onExportCompleted()
                val outputPath = config?.outputPath
                val notificationId = config?.notificationId
                // requireActivity would throw if the fragment were detached, so the notification
                // and progress removal happen only while the activity is alive.
                if (isAdded) {
                    val activity = activity
                    if (activity != null && !activity.isFinishing) {
                        if (notificationId != null && outputPath != null) {
                            NotificationUtils.show(requireActivity(), notificationId.toInt(), outputPath, true, true)
                        }
                        actions.removeFragment(progressFragment)
                    }
                }
                notifyRenderFinished()
                for (playbackListener in listeners) {
                    playbackListener.onExportFinished()
                }
            }

            override fun onRestarted(config: RenderConfig?) {}
        }

    private fun requestPermissions() {
        val callback = object : SuccessCallback {
            override fun onSuccess(vararg data: Any?) {
                if (!isActive()) {
                    return
                }
                // Loads on the next layout pass, and only if the fragment is still resumed by
                // then.
                rootLayout?.post {
                    if (!isResumed) {
                        return@post
                    }
                    loadTimeline(null, false)
                }
            }
        }
        val request = PermissionRequestFactory.create(requireContext(), 28, callback)
        PermissionHelper.request(requireContext(), request, null)
    }

    private fun openAddAudioFolderFragment() {
        val fragment = AddMusicFragment.newInstance()
        fragment.setOnAudioSelectedListener { entry -> onAudioSelected(entry) }
        FragmentUtils.addFragment(requireActivity(), fragment, true, 0, "MusicFragment")
    }

    private fun showEditFragment() {
        actions.seek(0L)
        setLooping(false)
        val fragment = CompositionEditFragment()
        actions.addFragment(fragment)
    }

    private fun showAudioEditor() {
        actions.seek(0L)
        toolsFragment?.dismissPopups()
        // With neither music nor a voice-over, the music picker opens instead of the mixer.
        if (!mTimeline.hasMusic() && !mTimeline.hasVoiceOver()) {
            pausePlayer()
            openAddAudioFolderFragment()
            return
        }
        resumePlayback()
        openAudioMixer(musicEntry, voiceEntry, false)
    }

    private fun showVoiceOver() {
        // The voice-over screen opens only once a player exists, since its length comes from the
        // player.
        val player = timelinePlayer
        val voiceOverFragment = if (player != null) {
            VoiceOverFragment.newInstance(player.getDuration().toInt(), musicEntry)
        } else null
        voiceOverFragment?.setRecorder(VoiceRecorder())
        voiceOverFragment?.setActions(actions)
        voiceOverFragment?.setCallback { code, data ->
            if (code == BasicCallBack.CallBackSuccessCode.SUCCESS && data is AudioEntry) {
                openAudioMixer(musicEntry, data, true)
            }
        }
        if (voiceOverFragment != null) {
            actions.addFragment(voiceOverFragment)
        }
    }

    private fun requestAddMedia(position: Int) {
        pausePlayback()
        handler.sendMessage(Message.obtain(handler, 13, position, 0))
    }

    private fun openMediaPicker() {
        actions.pause()
        playerFragment.setOnReadyCallback(null)
        playerFragment.setTextStickerConfigs(emptyList())
        val picker = MediaPickerFragment.newInstance(object : ResultListener {
            // Drops tracked data of items that are no longer part of the selection
            private fun removeDeletedItems(newMediaItems: List<MediaItem>) {
                val dataTracker = creationHelper().currentStory().getDataTracker()
                val newIds = newMediaItems.map { it.getId() }
                val removedIds = mTimeline.getMediaItems().map { it.getId() }.toMutableList()
                removedIds.removeAll(newIds)
                for (i in 0 until removedIds.size) {
                    val id = removedIds[i]
                    if (id != null) {
                        dataTracker.removeItem(id)
                    }
                }
            }

            // A dismissed picker rebuilds the player and restarts playback.
            override fun onFailure(vararg data: Any?) {
                actions.stopPreview()
                releasePlayer()
                startPlayback()
            }

            // The first value is the new media list, added with the first track's settings. An
            // optional second value holds adjustments, each wrapped with the default effect, that
            // are rendered during the reload.
            override fun onSuccess(vararg data: Any?) {
                val first = data[0]
                if (first is List<*>) {
                    @Suppress("UNCHECKED_CAST")
                    val mediaItems = first as List<MediaItem>
                    removeDeletedItems(mediaItems)
                    mTimeline.addMediaItems(
                        mediaItems.toMutableList(),
                        mTimeline.getComposition().getTracks()[0].getSettings()
                    )
                }
                val second = if (data.size > 1) data[1] else null
                val descriptions = if (second is Array<*>) {
                    @Suppress("UNCHECKED_CAST")
                    val adjustments = second as? Array<SceneAdjustment>
                    val list = ArrayList<SceneDescription>()
                    if (adjustments != null) {
                        for (adjustment in adjustments) {
                            list.add(SceneDescription(LocalEffects.DEFAULT, adjustment))
                        }
                    }
                    list
                } else null
                mTimeline.setCancelled(false)
                mTimeline.setModified(true)
                loadTimeline(descriptions?.toTypedArray(), false)
            }
        }, playerFragment.getPickerArgs())
        actions.addFragment(picker!!)
    }

    /**
     * UI work runs on the UI thread and only while resumed. The music metadata is saved
     * regardless.
     */
    private fun onAudioSelected(audioEntry: AudioEntry?) {
        MainThreadRunner.runOnUiThread {
            if (!isActiveAndResumed()) {
                return@runOnUiThread
            }
            FragmentNavigator.removeFragment("MusicFragment", activity)
            openAudioMixer(audioEntry, voiceEntry, true)
        }
        MusicMetaUtils.saveMusicMeta(creationHelper().currentStory(), audioEntry)
    }

    private fun openAudioMixer(selectedMusic: AudioEntry?, voiceEntry: AudioEntry?, markAsCurrentMediaEntry: Boolean) {
        val fragment = AudioMixFragment.newInstance(
            mTimeline.getComposition().getDuration().toInt(), selectedMusic, voiceEntry, markAsCurrentMediaEntry,
            object : AudioMixFragment.Listener {
                override fun onCancel() {
                    addAudio()
                    actions.seek(0L)
                    resumePlayback()
                }

                override fun onDismiss() {}

                override fun onAudioChanged(musicEntry: AudioEntry, voiceEntry: AudioEntry) {
                    removeAudio()
                    this@CompositionFragment.musicEntry = musicEntry
                    this@CompositionFragment.voiceEntry = voiceEntry
                    addAudio()
                    actions.seek(0L)
                    resumePlayback()
                }
            }, actions
        )
        // The current audio is removed while the mixer is open. Cancel re-adds the unchanged
        // entries, while onAudioChanged replaces them first.
        removeAudio()
        actions.addFragment(fragment!!)
        setLooping(false)
    }

    private fun showEditOptions() {
        actions.seek(0L)
        setLooping(false)
        val fragment = CompositionOptionsFragment()
        actions.addFragment(fragment)
    }

    private fun pausePlayback() {
        handler.sendEmptyMessage(2)
    }

    private fun startPlayback() {
        handler.sendEmptyMessage(11)
    }

    private fun previewMediaItem(position: Int, sceneAdjustment: SceneAdjustment?) {
        val mediaItem = mTimeline.getMediaItems()[position]
        var listener: RenderListenerAdapter? = null
        if (sceneAdjustment != null) {
            val description = SceneDescription(LocalEffects.DEFAULT)
            description.setAdjustment(sceneAdjustment)
            listener = object : RenderListenerAdapter() {
                override fun onCancelled(config: RenderConfig?, error: Boolean) {}

                override fun onReady() {
                    playerFragment.setSceneDescription(description)
                }

                override fun onCompleted(config: RenderConfig?) {
                    if (loopPlayback) {
                        playFromStart()
                    }
                }

                override fun onRestarted(config: RenderConfig?) {
                    playerFragment.setSceneDescription(description)
                }
            }
        }
        playerFragment.stopPreview()
        // Items whose flags have the bit value 2 set play up to 9999999 ms instead of their
        // trimmed end.
        val isStill = (mediaItem.getFlags() and 2) > 0
        playerFragment.playMedia(
            mediaItem.getPath(), mediaItem.getFlags(), 1, listener,
            mediaItem.getTrimInfo().getRange().getStart(),
            if (isStill) 9999999L else mediaItem.getTrimInfo().getRange().getEnd()
        )
    }

    private fun previewScene(scenePlayableObject: ScenePlayableObject) {
        val adjustment = scenePlayableObject.getAdjustment()
        val description = SceneDescription(LocalEffects.DEFAULT)
        description.setAdjustment(adjustment)
        val listener = object : RenderListenerAdapter() {
            override fun onCancelled(config: RenderConfig?, error: Boolean) {}

            override fun onReady() {
                playerFragment.setSceneDescription(description)
            }

            override fun onCompleted(config: RenderConfig?) {
                if (loopPlayback) {
                    playFromStart()
                }
            }

            override fun onRestarted(config: RenderConfig?) {
                playerFragment.setSceneDescription(description)
            }
        }
        playerFragment.stopPreview()
        playerFragment.playScene(scenePlayableObject.getPlayable(), 1, listener)
        // Starts playback 200 ms after the scene is loaded, and only if the fragment is still
        // active and resumed at that point.
        MainThreadRunner.postDelayed({
            if (isActiveAndResumed()) {
                playerFragment.play()
            }
        }, 200L)
    }

    private fun setupPlayer() {
        // Runs only when no player exists and the fragment is active. If state is already saved,
        // the fragment transaction is only logged, but the player is still created.
        if (timelinePlayer == null && isActive()) {
            createPlayerFragment()
            setupTextStickers()
            val transaction = childFragmentManager.o().replace(R.id.rav_player, playerFragment, "player")
            if (!childFragmentManager.P0()) {
                transaction.g()
            } else {
                reporter.log("isResumed: $isResumed state: $isStateSaved")
                reporter.logException(IllegalStateException("Can not perform this action after onSaveInstanceState"))
            }
            val player = RAVTimelinePlayer(requireContext(), mTimeline, playerFragment)
            timelinePlayer = player
            player.setRenderListener(renderListener)
            timelinePlayer?.setPlayStateListener(object : PlayStateListener {
                override fun onPlaybackStopped() {
                    playbackActive = false
                    for (playbackListener in listeners) {
                        playbackListener.onPause()
                    }
                }

                override fun onPlaybackStarted() {
                    playbackActive = true
                    for (playbackListener in listeners) {
                        playbackListener.onPlay()
                    }
                }
            })
        }
    }

    private fun removePlayable(playable: Playable?) {
        if (playable != null) {
            timelinePlayer?.removePlayable(playable)
        }
    }

    private fun playFromStart() {
        playerFragment.seekTo(0L)
        playerFragment.play()
    }

    private fun addPlayable(playable: Playable, subAudioTypes: Int) {
        mTimeline.addPlayable(playable, subAudioTypes)
    }

    private fun stopPlayer() {
        timelinePlayer?.stop()
    }

    private fun resumePlayback() {
        handler.sendEmptyMessage(1)
    }

    private fun setupTextStickers() {
        val configs = mTimeline.getTextStickerConfigs()
        if (configs.isNotEmpty()) {
            playerFragment.setOnReadyCallback(object : SuccessCallback {
                override fun onSuccess(vararg data: Any?) {
                    playerFragment.setTextStickerConfigs(configs)
                }
            })
        }
    }

    /**
     * Produces a constraint such as "H,720:1280", which fixes the height from the width.
     */
    private fun updatePlayerRatio() {
        val layoutParams = playerLayout?.layoutParams
        (layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
            getDimensionRatio(VideoDimensions.WIDTH, VideoDimensions.HEIGHT, "H")
    }

    /**
     * currentEffect is updated only when the player accepts the effect, so a rejected effect is
     * retried on the next call.
     */
    private fun setEffect(sceneName: EffectModel?) {
        if (currentEffect != sceneName) {
            if (timelinePlayer?.setEffect(sceneName) == true) {
                currentEffect = sceneName
            }
        }
    }

    private fun setLooping(isLoop: Boolean) {
        timelinePlayer?.setLooping(isLoop)
    }

    // Renders the scene descriptions one media item after the other
    private fun applySceneDescriptions(sceneDescriptions: Array<SceneDescription>, index: Int) {
        // A cancelled timeline stops the chain here without removing the progress view or
        // reloading.
        if (mTimeline.isCancelled()) {
            return
        }
        val mediaItems = mTimeline.getMediaItems()
        val size = mediaItems.size
        // The chain ends when index passes the item count or the description count. The progress
        // view is then removed and the timeline is reloaded.
        if (index >= 0 && index < size && index < sceneDescriptions.size) {
            // This item's share of the overall bar starts here. For example, with 3 items, index 1
            // starts at 1 * 100 / 3 = 33.
            val startProgress = index * 100 / size
            val mediaItem = mediaItems[index]
            val entry = mediaItem.getMediaEntry()
            // Coerced to at least 1 so the progress division below never divides by zero. A
            // missing entry also counts as 1.
            val duration = entry?.duration?.coerceAtLeast(1) ?: 1
            progressFragment.setProgress(startProgress)
            actions.renderScene(index, sceneDescriptions[index], object : RenderListenerAdapter() {
                override fun onProgress(config: RenderConfig?, timeInMillis: Long) {
                    // Scales this item's progress into its 1/size slice. For example, 1000 ms of a
                    // 2000 ms item with 3 items gives 1000 * 100 / 2000 / 3 = 16, so the bar shows
                    // 33 + 16 = 49.
                    progressFragment.setProgress(startProgress + (timeInMillis * 100 / duration / size).toInt())
                }

                override fun onCompleted(config: RenderConfig?) {
                    trackSceneAdjustment(mediaItem, sceneDescriptions[index], creationHelper().currentStory())
                    // Only completed items are tracked. Completion and cancellation both advance
                    // to the next index, so one failing item does not stop the rest.
                    applySceneDescriptions(sceneDescriptions, index + 1)
                }

                override fun onCancelled(config: RenderConfig?, error: Boolean) {
                    applySceneDescriptions(sceneDescriptions, index + 1)
                }
            })
            return
        }
        actions.removeFragment(progressFragment)
        loadTimeline(null, false)
    }

    private fun setupDeeplinkListener() {
        val listener = object : ResultListener {
            override fun onFailure(vararg data: Any?) {
                creationDeeplinkHelper.setAudioEntry(null)
            }

            // Acts only when the first two values are both Int, the step is 3, and an audio entry
            // is pending. The entry is cleared afterwards, so it is applied once.
            override fun onSuccess(vararg data: Any?) {
                if (data.size >= 2) {
                    val step = data[0]
                    if (step is Int && data[1] is Int) {
                        if (step == 3) {
                            if (creationDeeplinkHelper.getAudioEntry() != null) {
                                onAudioSelected(creationDeeplinkHelper.getAudioEntry())
                                NotificationCenter.getInstance().postNotification(NotificationIds.DEEPLINK_HANDLED, 3)
                                creationDeeplinkHelper.setAudioEntry(null)
                            }
                        }
                    }
                }
            }
        }
        creationDeeplinkHelper.setListener(listener)
    }

    /**
     * Marks both the live timeline and the copy being exported as cancelled. The cancel callback
     * runs only when a download is in progress, so the progress view is removed and listeners hear
     * onExportFinished once.
     */
    private fun cancelDownload() {
        mTimeline.setCancelled(true)
        downloadingTimeline?.setCancelled(true)
        if (downloadInProgress) {
            timelineListener.onCancelled(null, false)
        }
        actions.cancelSceneRender()
    }

    private fun showTools(invalidate: Boolean) {
        val tools = toolsFragment
        if (tools == null) {
            toolsFragment = CompositionToolsFragment()
        } else {
            tools.refresh(invalidate)
        }
        toolsFragment?.let { actions.addFragment(it) }
    }

    private fun requestDownload() {
        // A second request while exporting only shows a toast. downloadInProgress is cleared when
        // the render finishes or is cancelled.
        if (downloadInProgress) {
            ToastUtils.show("Download already in progress...")
            return
        }
        // Clears a cancel left from an earlier download. Otherwise the cancelled checks in scene
        // rendering would swallow the new run.
        mTimeline.setCancelled(false)
        handler.sendEmptyMessage(4)
    }

    private fun getDimensionRatio(width: Int, height: Int, dimensionToConstraint: String?): String {
        return if (dimensionToConstraint == null) "$width:$height" else "$dimensionToConstraint,$width:$height"
    }

    /**
     * The player is released first. Any cancel closes the screen, and only an error cancel is
     * logged and reported to the user. Completion while not resumed is deferred through
     * needsReload.
     */
    private fun transcodeAndConcatTimelineItems(sceneDescriptions: Array<SceneDescription>?) {
        releasePlayer()
        progressFragment.setTitle(ProgressFragment.defaultTitle())
        progressFragment.setCancelText(ProgressFragment.defaultCancelText())
        progressFragment.setCancelMessage(ProgressFragment.defaultCancelMessage())
        progressFragment.setProgress(0)
        actions.addFragment(progressFragment)
        mTimeline.transcodeAndConcat(sceneDescriptions, object : RenderListenerAdapter() {
            override fun onCancelled(config: RenderConfig?, error: Boolean) {
                actions.removeFragment(progressFragment)
                transcodeFailed = error
                if (transcodeFailed) {
                    AnalyticsUtils.logEvent("transcodeandconcat", "onCancelled", "CompFrag", null, 3)
                    reporter.logException(IllegalStateException("transcodeAndConcat failed"))
                    ToastUtils.showRes(R.string.failed_to_process_story)
                }
                closeFragment()
            }

            override fun onProgress(config: RenderConfig?, progress: Long) {
                progressFragment.setProgress(progress.toInt())
            }

            override fun onCompleted(config: RenderConfig?) {
                actions.removeFragment(progressFragment)
                mTimeline.setRenderConfig(config)
                val reload: Boolean
                if (isResumed) {
                    reload = false
                    showComposition(false)
                    startPlayback()
                } else {
                    reload = true
                }
                needsReload = reload
            }
        }) { mediaItem: MediaItem?, position: Int ->
            trackSceneAdjustment(mediaItem, sceneDescriptions?.getOrNull(position), creationHelper().currentStory())
        }
    }

    private fun closeComposition() {
        timelinePlayer?.pause()
        closeFragment()
    }

    /**
     * Tracking needs the item, the description and the story. The video flag comes from the cached
     * render config and falls back to checking the file.
     */
    private fun trackSceneAdjustment(mediaItem: MediaItem?, sceneDescription: SceneDescription?, currentStoryObject: Story?) {
        if (sceneDescription != null && currentStoryObject != null && mediaItem != null) {
            val sceneDataTracker = SceneDataTracker()
            val config = RenderConfigCache.get(mediaItem.getPath())
            val isVideo = config?.isVideo() ?: FileUtils.isVideo(mediaItem.getPath())
            val dataTracker = currentStoryObject.getDataTracker()
            sceneDataTracker.track(mediaItem, sceneDescription, dataTracker, isVideo)
        }
    }

    /**
     * Rendering is paused before removal. A removed item's tracked data is dropped only when it
     * has an id.
     */
    private fun deleteMedia(position: Int) {
        timelinePlayer?.pauseRendering()
        val mediaItem = mTimeline.removeMediaItem(position)
        if (mediaItem != null) {
            val id = mediaItem.getId()
            if (id != null) {
                creationHelper().currentStory().getDataTracker().removeItem(id)
            }
        }
        // Keeps onTimelineReady from re-running setup after this in-place reload.
        needsSetup = false
        timelinePlayer?.reload()
    }

    private fun startDownload() {
        // If the configured output file already exists, the live timeline exports directly.
        // Otherwise a deep copy is prepared and exported, so playback state in the live timeline
        // is not touched mid-export.
        val outputPath = if (mTimeline.getExportConfig() != null) {
            mTimeline.getExportConfig()?.getOutputPath()
        } else null
        if (outputPath != null && FileUtils.fileExists(outputPath)) {
            timelineCopy = null
            mTimeline.setExporting(true)
            mTimeline.export(requireContext(), timelineListener)
        } else {
            timelineCopy = mTimeline.deepCopy()
            timelineCopy?.setExporting(true)
            timelineCopy?.prepare(requireContext(), object : PrepareListener {
                private fun onPrepared() {
                    downloadingTimeline = timelineCopy
                    progressFragment.setTitle(R.string.downloading)
                    progressFragment.setCancelText(R.string.cancel_download)
                    progressFragment.setCancelMessage(R.string.cancel_download_msg)
                    progressFragment.setProgress(0)
                    timelineListener.onStarted(null)
                    actions.addFragment(progressFragment)
                    // The player and tools are torn down before the export starts on the copy.
                    releasePlayer()
                    toolsFragment?.let { actions.removeFragment(it) }
                    toolsFragment = null
                    timelineCopy?.export(requireContext(), timelineListener)
                }

                // Preparation failure still goes on to export the copy, exactly as success does.
                override fun onFailure() {
                    onPrepared()
                }

                override fun onSuccess() {
                    onPrepared()
                }
            })
        }
    }

    private fun updateMediaItems() {
        val mediaItems = mTimeline.getComposition().getTrack(4).getMediaItems()
        for (i in 0 until mediaItems.size) {
            mTimeline.updateMediaItem(mediaItems[i])
        }
    }

    private fun deleteMediaFile(fromPos: Int) {
        timelinePlayer?.pauseRendering()
        // The item is read before removal, because removal shifts positions and its path is needed
        // afterwards.
        val mediaItem = mTimeline.getComposition().getTracks()[0].getMediaItems()[fromPos]
        mTimeline.removeMediaItem(fromPos)
        mTimeline.deleteMediaFile(mediaItem.getPath())
        needsSetup = false
        timelinePlayer?.reload()
    }

    private fun restartPlayer() {
        timelinePlayer?.restart()
    }

    private fun showMediaPicker() {
        openMediaPicker()
        stopPlayer()
    }

    private fun pausePlayer() {
        timelinePlayer?.pause()
    }

    private fun startPlayer() {
        setupPlayer()
        // Clears any preview scene description left on the player fragment.
        playerFragment.setSceneDescription(null)
        timelinePlayer?.start()
    }

    private fun setSpeed(speed: Float) {
        timelinePlayer?.setSpeed(speed)
    }

    private fun proceed() {
        creationHelper().moveForward(3, arrayOf<Any?>(mTimeline, isAvUpload))
    }

    /**
     * Without a player, a start is posted only if the timeline can play.
     */
    private fun resumePlayer() {
        val player = timelinePlayer
        if (player != null) {
            player.play()
        } else if (mTimeline.canPlay()) {
            startPlayback()
        }
    }

    private fun replay() {
        timelinePlayer?.replay()
    }

    private fun createPlayerFragment() {
        playerFragment = RavPlayerFragment.newInstance(null, null, 1)
    }

    fun openStickerComposition(mode: String?) {
        actions.seek(0L)
        setLooping(false)
        val fragment = if (mode != null) StickerCompositionFragment.newInstance(mode) else null
        if (fragment != null) {
            actions.addFragment(fragment)
        }
    }

    override fun addOverlay(overlay: Overlay?) {
        timelinePlayer?.addOverlay(overlay)
    }

    /**
     * Clearing currentEffect makes the next player accept the same effect again. needsSetup makes
     * onTimelineReady redo the setup.
     */
    fun releasePlayer() {
        needsSetup = true
        currentEffect = null
        timelinePlayer?.release()
        timelinePlayer = null
    }

    override fun getPlayerFragment(): RavPlayerFragment {
        return playerFragment
    }

    fun resetShortTunes() {
        clearAudioPlayables()
        mTimeline.removeShortTunes()
    }

    override fun onSaveDraft() {
        actions.seek(0L)
        setLooping(false)
        resumePlayback()
        MainThreadRunner.execute { StoryStore.save(creationHelper().currentStory(), null) }
    }

    /**
     * Only tracks whose entry is set are removed, so clearing one does not touch the other.
     */
    fun removeAudio() {
        if (musicEntry != null) {
            removePlayable(mTimeline.getMusicPlayable())
            mTimeline.clearMusic()
        }
        if (voiceEntry != null) {
            removePlayable(mTimeline.getVoicePlayable())
            mTimeline.clearVoice()
        }
    }

    fun replaceShortTune(shortTune: ShortTune?) {
        clearAudioPlayables()
        if (shortTune != null) {
            mTimeline.replaceShortTune(shortTune)
        }
    }

    fun clearAudioPlayables() {
        val playables = mTimeline.getAudioPlayables()
        if (playables.hasItems() && playables != null) {
            for (playable in playables) {
                removePlayable(playable)
            }
        }
    }

    override fun onSceneChanged(scene: Scene?) {
        if (overridingScenePresent) {
            return
        }
        setEffect(scene?.getEffect())
    }

    fun addAudio() {
        val music = musicEntry
        if (music != null) {
            // Music spans the whole composition, while the voice-over spans only its own recorded
            // length.
            val musicPlayable = music.toPlayable(TimeRange(0L, mTimeline.getComposition().getDuration()))
            if (musicPlayable != null) {
                addPlayable(musicPlayable, 2)
            }
        }
        var voicePlayable: Playable? = null
        val voice = voiceEntry
        if (voice != null) {
            val range = TimeRange(0L, voice.duration)
            voicePlayable = voiceEntry?.toPlayable(range)
        }
        if (voicePlayable != null) {
            addPlayable(voicePlayable, 3)
        }
    }

    override fun getTimeline(): RAVTimeline {
        return mTimeline
    }

    fun addShortTune(shortTune: ShortTune?) {
        clearAudioPlayables()
        if (shortTune != null) {
            mTimeline.addShortTune(shortTune)
        }
    }

    override fun didReceivedEvent(id: Int, vararg args: Any?): Boolean {
        // Only a String deep link is processed. The handler always returns false.
        if (id == NotificationIds.DEEPLINK_RECEIVED && args.isNotEmpty()) {
            if (args[0] is String) {
                val deeplink = args[0] as String
                creationDeeplinkHelper.setDeeplink(deeplink)
                creationDeeplinkHelper.process()
            }
        }
        return false
    }

    override fun setTransition(transition: Transition?) {
        timelinePlayer?.setTransition(transition)
    }

    override fun getActions(): CompositionActions {
        return actions
    }

    fun showComposition(invalidateTimelineSeekBar: Boolean) {
        handler.sendMessage(Message.obtain(handler, 12, invalidateTimelineSeekBar))
    }

    /**
     * An empty timeline closes the screen. Processing goes to transcoding, to per-item scene
     * rendering, or straight to playback.
     */
    fun loadTimeline(sceneDescriptions: Array<SceneDescription>?, invalidateTimelineSeekBar: Boolean) {
        if (mTimeline.getMediaItems().isEmptyOrNull()) {
            closeFragment()
            return
        }
        if (mTimeline.needsProcessing()) {
            updateMediaItems()
            if (mTimeline.needsTranscode(isAvUpload)) {
                transcodeAndConcatTimelineItems(sceneDescriptions)
            } else if (!sceneDescriptions.isNullOrEmpty()) {
                progressFragment.setTitle(ProgressFragment.defaultTitle())
                progressFragment.setCancelText(ProgressFragment.defaultCancelText())
                progressFragment.setCancelMessage(ProgressFragment.defaultCancelMessage())
                actions.addFragment(progressFragment)
                releasePlayer()
                applySceneDescriptions(sceneDescriptions, 0)
            } else {
                mTimeline.setPrepared(true)
                showComposition(invalidateTimelineSeekBar)
                startPlayback()
            }
        } else {
            showComposition(invalidateTimelineSeekBar)
            startPlayback()
        }
    }

    override fun setFilter(filter: Filter?) {
        timelinePlayer?.setFilter(filter)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        timelinePlayer?.onAttached()
        activityCreated = true
    }

    override fun onBackPressed(): Boolean {
        if (rootLayout != null && !transcodeFailed && !mTimeline.getMediaItems().isEmpty()) {
            val backStackCount = childFragmentManager.backStackEntryCount
            if (backStackCount >= 0) {
                val fragment = childFragmentManager.findFragmentById(R.id.container)
                if (fragment is CompositionToolsFragment) {
                    return if (fragment.onBackPressed()) super.onBackPressed() else false
                }
                if (fragment is ProgressFragment) {
                    if (fragment.onBackPressed()) {
                        childFragmentManager.f1()
                        // Read before cancelDownload, because cancelling runs the cancel callback,
                        // which clears downloadInProgress. If no download was running, back
                        // continues to the parent handling.
                        val wasDownloading = downloadInProgress
                        cancelDownload()
                        if (!wasDownloading) {
                            return super.onBackPressed()
                        }
                    }
                    return false
                }
                if (backStackCount > 0) {
                    if (fragment is BaseFragment && fragment.onBackPressed()) {
                        childFragmentManager.f1()
                    }
                    if (fragment is MediaPickerFragment) {
                        return false
                    }
                    // When the last child entry is being left, the tools panel is shown again and
                    // back is consumed.
                    if (backStackCount == 1) {
                        showTools(false)
                        return false
                    }
                }
                return false
            }
            return super.onBackPressed()
        }
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        fragmentName = "CompositionFragment"
        val arguments = arguments
        if (arguments != null) {
            isAvUpload = arguments.getBoolean("is_av_upload", false)
        }
        mTimeline = creationHelper().timeline()
        // Audio entries are rebuilt from playables already in the timeline, so a reopened
        // composition keeps its music and voice-over.
        musicEntry = AudioEntry.fromPlayable(mTimeline.getMusicPlayable())
        voiceEntry = AudioEntry.fromPlayable(mTimeline.getVoicePlayable())
        super.onCreate(savedInstanceState)
    }

    /**
     * Permissions are requested after the enter animation ends, or immediately when there is no
     * animation. Exit animations never request them.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (!enter) {
            return super.onCreateAnimation(transit, false, nextAnim)
        }
        if (nextAnim == 0) {
            requestPermissions()
            return super.onCreateAnimation(transit, true, nextAnim)
        }
        val animation = AnimationUtils.loadAnimation(context, nextAnim)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                requestPermissions()
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationStart(animation: Animation) {}
        })
        return animation
    }

    /**
     * The root layout is kept across view recreation. A view can have only one parent, so it is
     * detached from the old parent before being returned again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (rootLayout == null) {
            val layout = inflater.inflate(R.layout.fragment_composition, container, false) as ConstraintLayout
            rootLayout = layout
            containerView = layout.findViewById(R.id.container)
        } else if (rootLayout?.parent != null) {
            (rootLayout?.parent as ViewGroup).removeView(rootLayout)
        }
        playerLayout = rootLayout?.findViewById<LinearLayout>(R.id.rav_player)
        creationDeeplinkHelper = CreationDeepLinkHelper(requireContext())
        updatePlayerRatio()
        // A fresh player fragment is created each time the view is built, and text stickers are
        // re-bound to it.
        createPlayerFragment()
        setupTextStickers()
        setupDeeplinkListener()
        return rootLayout
    }

    override fun onDestroy() {
        if (backPressed) {
            creationHelper().moveBack(3, arrayOf<Any?>(mTimeline))
        }
        releasePlayer()
        super.onDestroy()
    }

    override fun onDestroyView() {
        releasePlayer()
        rootLayout = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        mTimeline.setActive(requireContext(), false)
        pausePlayback()
        // The seek runs directly, while the pause is posted, so the rewind to 0 happens before the
        // pause message is handled.
        seekTo(0L)
    }

    override fun onResume() {
        super.onResume()
        // Auto-resume is skipped on the first resume after the activity is created, when there is
        // no player, when a dialog is shown, or while the audio folder screen is open.
        if (!activityCreated && timelinePlayer != null && !hasDialog() &&
            !FragmentNavigator.isFragmentAdded(context, AudioFolderFragment::class.java.canonicalName)
        ) {
            seekTo(0L)
            resumePlayback()
        }
        mTimeline.setActive(requireContext(), true)
        activityCreated = false
    }

    override fun onStart() {
        super.onStart()
        // Consumes a reload deferred by a render or transcode that finished while the fragment was
        // not resumed.
        if (needsReload) {
            onTimelineReady(false)
            startPlayback()
            needsReload = false
        }
        // Paired with the observer removal in onStop, so deep links are handled only while the
        // fragment is started.
        NotificationCenter.getInstance().addObserver(this, NotificationIds.DEEPLINK_RECEIVED)
    }

    override fun onStop() {
        playerFragment.stopPreview()
        stopPlayer()
        NotificationCenter.getInstance().removeObserver(this, NotificationIds.DEEPLINK_RECEIVED)
        super.onStop()
    }

    override fun applySceneAdjustment(sceneAdjustment: SceneAdjustment) {
        timelinePlayer?.applyAdjustment(sceneAdjustment)
    }

    override fun refreshTools() {
        if (toolsFragment != null) {
            MainThreadRunner.runOnUiThread { toolsFragment?.refreshStickers() }
        }
    }

    fun seekTo(timeInMillis: Long) {
        Log.d("CompositionFragment", "time = $timeInMillis")
        timelinePlayer?.seekTo(timeInMillis)
    }

    /**
     * Setup runs once until releasePlayer sets needsSetup again. An empty timeline, or one that
     * cannot commit changes, is discarded and the screen closes.
     */
    fun onTimelineReady(invalidateTimelineSeekBar: Boolean) {
        if (needsSetup) {
            stopPlayer()
            if (mTimeline.getItemCount() == 0 || !canCommitChanges()) {
                mTimeline.discard()
                closeFragment()
                return
            }
            setupTextStickers()
            mTimeline.setRenderTarget(this)
            needsSetup = false
        }
        showTools(invalidateTimelineSeekBar)
        containerView?.visibility = View.VISIBLE
    }

    override fun setPollConfig(pollConfig: PollConfig?) {
        if (toolsFragment != null) {
            MainThreadRunner.runOnUiThread { toolsFragment?.setPollConfig(pollConfig) }
        }
    }

    interface Navigator {
        fun addFragment(fragment: Fragment)

        fun setVideoVolume(volume: Float)

        fun getVideoVolume(): Float
    }

    inner class CompositionActions : Navigator {
        private var sceneRenderer: RavPlayerFragment? = null

        private fun showShortTunes() {
            AnalyticsUtils.logEvent("shortTunes", "clicked", "ShortTuneFragment", null, -1)
            seek(0L)
            setLooping(false)
            val fragment = ShortTuneFragment()
            addFragment(fragment)
        }

        fun removeAudioPlayables() {
            clearAudioPlayables()
        }

        fun swapShortTune(shortTune: ShortTune?) {
            replaceShortTune(shortTune)
        }

        fun requestRestart() {
            // Drops any pending restart, so a burst of requests results in a single
            // play-from-start.
            handler.removeMessages(18)
            handler.sendMessage(Message.obtain(handler, 18))
        }

        fun play() {
            resumePlayback()
        }

        fun setLoop(loop: Boolean) {
            loopPlayback = loop
        }

        /**
         * While set, onSceneChanged ignores scene effects.
         */
        fun setOverridingScenePresent(overridingScenePresent: Boolean) {
            this@CompositionFragment.overridingScenePresent = overridingScenePresent
        }

        fun setMusicVolume(volume: Float) {
            timelinePlayer?.setMusicVolume(volume)
        }

        fun applyEffect(sceneName: EffectModel?) {
            setEffect(sceneName)
        }

        fun stopPreview() {
            playerFragment.stopPreview()
        }

        /**
         * Replaces the container contents and records a back stack entry named after the
         * fragment's class.
         */
        override fun addFragment(fragment: Fragment) {
            childFragmentManager.o()
                .replace(R.id.container, fragment, fragment.javaClass.simpleName)
                .addToBackStack(fragment.javaClass.simpleName).h()
        }

        /**
         * The volume is stored on the timeline too, and getVideoVolume reads it from there, so it
         * outlasts the player.
         */
        override fun setVideoVolume(volume: Float) {
            timelinePlayer?.setVideoVolume(volume)
            mTimeline.setVideoVolume(volume)
            playerFragment.setVideoVolume(volume)
        }

        override fun getVideoVolume(): Float {
            return mTimeline.getVideoVolume()
        }

        fun insertShortTune(shortTune: ShortTune?) {
            addShortTune(shortTune)
        }

        fun cancelSceneRender() {
            sceneRenderer?.setRenderCancelled(true)
        }

        fun removeListener(listener: PlaybackListener) {
            listeners.remove(listener)
        }

        /**
         * Renders one media item with a separate player fragment. While the timeline is cancelled,
         * all completion and cancel callbacks are suppressed, and a null config on completion is
         * reported as a cancel without error.
         */
        fun renderScene(position: Int, sceneDescription: SceneDescription?, avComponentListener: RenderManager.RenderListener) {
            val mediaItem = mTimeline.getComposition().getTrack(4).getMediaItems()[position]
            val listener = object : RenderListenerAdapter() {
                override fun onReady() {
                    sceneRenderer?.setSceneDescription(sceneDescription)
                }

                override fun onProgress(config: RenderConfig?, timestamp: Long) {
                    avComponentListener.onProgress(config, timestamp)
                }

                override fun onCancelled(config: RenderConfig?, error: Boolean) {
                    if (mTimeline.isCancelled()) {
                        return
                    }
                    avComponentListener.onCancelled(null, error)
                    playerFragment.setSceneDescription(null)
                }

                override fun onFrameRendered(config: RenderConfig?, timestampMs: Long) {
                    avComponentListener.onFrameRendered(config, timestampMs)
                }

                override fun onCompleted(config: RenderConfig?) {
                    if (mTimeline.isCancelled()) {
                        return
                    }
                    if (config != null) {
                        avComponentListener.onCompleted(config)
                    } else {
                        avComponentListener.onCancelled(null, false)
                    }
                    playerFragment.setSceneDescription(null)
                }
            }
            stopPreview()
            val loopCount = MediaItem.getLoopCount(mediaItem)
            sceneRenderer = RavPlayerFragment.newInstance(null, null, 4)
            // A loop count of zero or less reports a cancel with error true right away, which
            // applySceneDescriptions treats as "skip to the next item".
            if (loopCount > 0) {
                // Item preparation and playback start run through MainThreadRunner.execute rather than
                // inline on the calling thread.
                MainThreadRunner.execute {
                    mTimeline.prepareMediaItem(mediaItem)
                    sceneRenderer?.playMedia(
                        mediaItem.getPath(), mediaItem.getFlags(), loopCount, listener,
                        mediaItem.getTrimInfo().getRange().getStart(),
                        mediaItem.getTrimInfo().getRange().getEnd()
                    )
                }
            } else {
                avComponentListener.onCancelled(null, true)
            }
        }

        fun download() {
            requestDownload()
        }

        fun openAudio() {
            showAudioEditor()
        }

        fun openEditor() {
            pausePlayer()
            handler.sendMessage(Message.obtain(handler, 14))
        }

        fun seek(seekTimeInMillis: Long) {
            timelinePlayer?.seekTo(seekTimeInMillis)
        }

        fun openShortTunes() {
            pausePlayer()
            showShortTunes()
        }

        fun openVoiceOver() {
            showVoiceOver()
        }

        fun addMedia(position: Int) {
            requestAddMedia(position)
        }

        fun openOptions() {
            pausePlayer()
            showEditOptions()
        }

        fun openStickers(mode: String?) {
            AnalyticsUtils.logClick("overlays", "clicked", "StickerComposition", null, -1)
            pausePlayback()
            pausePlayer()
            mTimeline.setActive(requireContext(), false)
            openStickerComposition(mode)
        }

        fun pause() {
            pausePlayback()
        }

        fun playScene(playableObj: ScenePlayableObject?) {
            // Only the latest scene preview stays queued, so rapid selections do not play each one
            // in turn.
            handler.removeMessages(16)
            handler.sendMessage(Message.obtain(handler, 16, playableObj))
        }

        fun next() {
            // AV uploads go through the duration check before proceeding.
            if (isAvUpload) {
                handler.sendEmptyMessage(19)
            } else {
                handler.sendEmptyMessage(15)
            }
        }

        fun addListener(listener: PlaybackListener) {
            // A new listener receives the current play state before it is added, so it never
            // starts out of sync.
            if (playbackActive) {
                listener.onPlay()
            } else {
                listener.onPause()
            }
            listeners.add(listener)
        }

        fun clearShortTunes() {
            resetShortTunes()
        }

        fun removeFragment(fragment: Fragment) {
            // Removing a fragment that is not added is a no-op.
            if (fragment.isAdded) {
                childFragmentManager.o().n(fragment).j()
            }
        }
    }

    /**
     * Holds the fragment only through a weak reference, so queued messages do not keep a destroyed
     * fragment alive. Player work is posted here by message code: 1 resumes, 2 pauses, 4 starts
     * the download, 11 starts the player, 12 shows the composition, 13 opens the media picker, 14
     * opens the editor, 15 proceeds, 16 previews a scene, 18 plays from the start, and 19 proceeds
     * after a duration check.
     */
    private class CompositionHandler(compositionFragment: CompositionFragment) : Handler() {
        private val fragmentRef = WeakReference(compositionFragment)

        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get()
            // Messages that arrive after the fragment is collected or inactive are dropped without
            // any effect, and nothing re-queues them.
            if (fragment != null && fragment.isActive()) {
                when (msg.what) {
                    0 -> fragment.replay()
                    1 -> fragment.resumePlayer()
                    2 -> fragment.pausePlayer()
                    3 -> fragment.restartPlayer()
                    4 -> fragment.startDownload()
                    // The sender must put a boxed value of exactly the cast type into obj. Any
                    // other type throws ClassCastException on the main thread.
                    5 -> fragment.setSpeed(msg.obj as Float)
                    6 -> fragment.closeComposition()
                    7 -> fragment.deleteMedia(msg.arg1)
                    8 -> fragment.seekTo(msg.obj as Long)
                    9 -> {}
                    10 -> fragment.deleteMediaFile(msg.arg1)
                    11 -> fragment.startPlayer()
                    // showComposition always sends a Boolean here, so this cast holds for that
                    // sender.
                    12 -> fragment.onTimelineReady(msg.obj as Boolean)
                    13 -> fragment.showMediaPicker()
                    14 -> fragment.showEditFragment()
                    15 -> fragment.proceed()
                    16 -> fragment.previewScene(msg.obj as ScenePlayableObject)
                    17 -> fragment.previewMediaItem(msg.arg1, msg.obj as SceneAdjustment)
                    18 -> fragment.playFromStart()
                    19 -> {
                        // Stories longer than the allowed maximum cannot be uploaded
                        if (fragment.creationHelper().currentStory().timeline.getDuration() > Story.MAX_DURATION_MS) {
                            val message = resourceProvider.getFormattedString(
                                R.string.story_max_duration_limit_reached,
                                Story.MAX_DURATION_MS / 1000
                            )
                            val ok = resourceProvider.getString(com.dorririx.common.R.string.ok)
                            DialogUtils.showAlert(fragment.context, null, message, ok, null, false, null)
                        } else {
                            fragment.timelinePlayer?.pause()
                            fragment.proceed()
                        }
                    }
                    else -> super.handleMessage(msg)
                }
            }
        }
    }

    companion object {
        private val resourceProvider = ResourceProviderComponentHolder.get().resourceProvider()

        fun newInstance(isAVUpload: Boolean): CompositionFragment {
            val bundle = Bundle()
            bundle.putBoolean("is_av_upload", isAVUpload)
            val fragment = CompositionFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
