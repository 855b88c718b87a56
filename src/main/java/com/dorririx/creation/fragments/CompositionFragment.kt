/*
 * Drives the story composition screen: it takes an RAVTimeline from timelineHelper, previews it
 * through an RAVTimelinePlayer bound to a RenderFragment, and swaps tool, picker, audio, sticker
 * and progress screens into the container through CompositionActions. Most player commands are
 * posted as numbered messages to CompositionHandler, which runs them in posting order and only
 * while the fragment is still referenced and active. Timeline changes go through loadTimeline,
 * which transcodes, renders per-item scene descriptions, or shows the composition and plays it.
 * Exports start in startDownload and report back through timelineListener, while preview render
 * events fan out to the registered PlaybackListeners.
 */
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
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import uh.MediaInfoUtils
import callback.Callback
import callbacks.EventCallbacks
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.core.util.Analytics
import com.dorririx.core.util.NotificationUtils
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.ClipRange
import com.dorririx.creation.RAVFoundation.DirtyStateCache
import com.dorririx.creation.fragments.EffectLoadListener
import oj.BaseAudioProcessor
import com.dorririx.common.utils.FileUtils2
import com.dorririx.creation.RAVFoundation.FilterEffect
import com.dorririx.creation.RAVFoundation.TimelinePlayerListener
import com.dorririx.creation.RAVFoundation.Playable
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.RAVFoundation.RAVTimelinePlayer
import com.dorririx.creation.RAVFoundation.SceneEntry
import com.dorririx.creation.RAVFoundation.ScenePlayableObject
import com.dorririx.creation.RAVFoundation.TimeRange
import com.dorririx.creation.RAVFoundation.Transition
import com.dorririx.creation.audio.AudioMixFragment
import com.dorririx.creation.audio.MusicMetaUtils
import com.dorririx.creation.audio.VoiceOverFragment
import com.dorririx.creation.audio.VoiceRecorder
import com.dorririx.creation.features.shortTunes.RavShortTune
import com.dorririx.creation.features.shortTunes.ShortTuneFragment
import com.dorririx.creation.fx.local.EffectFxDefaults
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.graphics.gles.Drawable2
import com.dorririx.creation.graphics.sceneproperties.SceneAdjustment
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.CompositionHost
import com.dorririx.creation.util.CreationDeepLinkHelper
import com.dorririx.homeImpl.creationKoin.CreationDependencies
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.libBaseUi.koin.bindScope
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import vh.RenderConfig
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import app.listener.EventListenerBase
import com.dorririx.common.baseui.BaseDialog
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.FileUtils3
import events.EventCenter
import events.EventIds
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.scope.Scope
import org.koin.mp.KoinPlatform
import pj.PollConfig
import rendering.RenderListenerAdapter
import drafts.DraftRepository

class CompositionFragment : BaseCameraFragment(), RAVTimeline.TimelineRenderTarget, CompositionHost, BaseToolFragment.EditorController,
    EventCenter.EventListener, AndroidScopeComponent {

    /**
     * Resolved while the fragment is being constructed, from the CreationDependencies held by the
     * global Koin instance; the init block then binds it to this fragment through bindScope.
     */
    override val scope: Scope = KoinPlatform.getKoin()
        .get<CreationDependencies>(CreationDependencies::class, null, null).scope

    init {
        bindScope(scope)
    }

    /**
     * Replaced by createPlayerFragment on every view creation and every setupPlayer run, so a
     * reference taken earlier may point at an instance that is no longer in the player container.
     */
    private var playerFragment: RenderFragment = RenderFragment.newInstance(null, null, 1)
    /**
     * Copy-on-write, so a listener can add or remove itself from inside a render callback while
     * the loop that called it keeps iterating over a snapshot.
     */
    private val listeners: MutableList<PlaybackListener> = CopyOnWriteArrayList()
    /**
     * True until onTimelineReady has set the timeline's render target. releasePlayer sets it back
     * to true, while deleteMedia and deleteMediaFile clear it so the next ready call skips that
     * setup.
     */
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
    /**
     * Set from the player's paused and started callbacks; read when rendering starts to pick
     * onPlay or onPause, and when a listener is added to tell it the current state.
     */
    private var playbackActive = false
    /**
     * Set by timelineListener.onStart and cleared in notifyRenderFinished. It blocks a second
     * download request and decides whether cancelDownload must also close the export through
     * onError.
     */
    private var downloadInProgress = false
    private var currentEffect: EffectModel? = null
    internal var timelinePlayer: RAVTimelinePlayer? = null
    internal lateinit var mTimeline: RAVTimeline
    /**
     * Set when an export or transcode finishes while the screen is not resumed; onStart then shows
     * the tools, starts playback once and clears it.
     */
    private var needsReload = false
    /**
     * While true, setScene ignores incoming scenes, so the effect chosen by the screen that set
     * the flag stays applied.
     */
    private var overridingScenePresent = false
    private lateinit var creationDeeplinkHelper: CreationDeepLinkHelper
    private var deeplinkListener: EventCallbacks? = null
    /**
     * Read only by the single-item and scene previews to restart from zero on completion;
     * whole-timeline looping goes through setLooping instead.
     */
    private var loopPlayback = false
    private var isAvUpload = false
    /**
     * The deep copy that is currently exporting, kept so cancelDownload can flag it cancelled
     * along with mTimeline; cleared when the export completes.
     */
    private var downloadingTimeline: RAVTimeline? = null
    /**
     * Holds the error flag of the last failed transcode; while true, back presses fall straight to
     * the base handling.
     */
    private var transcodeFailed = false
    /**
     * Set by onActivityCreated and cleared at the end of every onResume, so the first resume after
     * the activity is created skips the seek and resume.
     */
    private var activityCreated = false
    /**
     * Deep copy made by startDownload when no finished render file exists. On completion its media
     * items, stickers and filters are written back onto mTimeline when transcoding is off, and
     * then it is dropped.
     */
    private var timelineCopy: RAVTimeline? = null
    /**
     * Seeded in onCreate from the first timeline audio whose smt is 2; addAudio turns it back into
     * a playable with smt 2 and removeAudio removes that smt.
     */
    private var musicEntry: AudioEntry? = null
    /**
     * Same role for smt 3: seeded from the first such timeline audio and re-added by addAudio with
     * smt 3.
     */
    private var voiceEntry: AudioEntry? = null

    private val renderListener: RenderManager.RenderCallback = object : RenderListenerAdapter() {
        override fun onError(config: RenderConfig?, error: Boolean) {}

        // Forwards preview progress to every listener and to whichever BaseToolFragment currently
        // fills the container; any other child is skipped by the safe cast.
        override fun onProgress(config: RenderConfig?, timeInMillis: Long) {
            for (playbackListener in listeners) {
                playbackListener.onPlaybackProgress(timeInMillis)
            }
            (childFragmentManager.findFragmentById(R.id.container) as? BaseToolFragment)?.onProgressChanged(timeInMillis)
        }

        // Reports the last known play state rather than assuming playback, since rendering can
        // start while the player is paused.
        override fun onStart() {
            for (playbackListener in listeners) {
                if (playbackActive) playbackListener.onPlay() else playbackListener.onPause()
            }
        }

        override fun onFrame(config: RenderConfig?, timestampMs: Long) {
            for (playbackListener in listeners) {
                playbackListener.onFrameRendered(timestampMs)
            }
        }

        // Listeners hear of completion only when a config is present; a null config is dropped for
        // all of them.
        override fun onComplete(config: RenderConfig?) {
            for (playbackListener in listeners) {
                if (config != null) {
                    playbackListener.onRenderCompleted(config)
                }
            }
        }
    }

    private val timelineListener: RAVTimeline.TimelineRenderListener =
        object : RAVTimeline.TimelineRenderListener {
            // Acts only for an export in progress. When resumed it queues the composition display
            // and a playback start; otherwise it leaves that to onStart through needsReload.
            // Either way the in-progress flag is cleared so a new download can be requested.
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

            override fun onPrepared(config: RenderConfig?) {}

            // Also the cancel path: cancelDownload calls this directly with a null config while an
            // export is running, so the progress screen is removed, listeners hear
            // onExportFinished and the toast appears once for that cancellation.
            override fun onError(config: RenderConfig?, error: Boolean) {
                actions.removeFragment(progressFragment)
                notifyRenderFinished()
                for (playbackListener in listeners) {
                    playbackListener.onExportFinished()
                }
                ToastUtils.showShortToast("Cancelled!!")
            }

            // Maps the export position to a percentage of the composition duration, e.g. 3000 of
            // 12000 gives 3000*100/12000, which is 25. A zero duration returns early so there is
            // no division by zero.
            override fun onProgress(config: RenderConfig?, timestamp: Long) {
                //progress callback
                val totalDuration = mTimeline.composition.duration
                if (totalDuration == 0L) {
                    return
                }
                val progress = (timestamp * 100 / totalDuration).toInt()
                progressFragment.updateProgress(progress)
                for (playbackListener in listeners) {
                    playbackListener.onExportProgress(progress)
                }
            }

            override fun onCancel(config: RenderConfig?) {}

            override fun onStart() {
                // startDownload calls this directly once the copy is prepared, which sets the
                // in-progress flag before the export begins.
                downloadInProgress = true
            }

            override fun onRendered(config: RenderConfig?) {}

            override fun applyStateCache(stateCache: DirtyStateCache) {
                mTimeline.mergeStateCache(stateCache)
            }

            // Unlike onProgress, a zero duration reports 100 instead of returning, and only the
            // listeners are updated, not the progress screen.
            override fun onFrame(config: RenderConfig?, timestampMs: Long) {
                val totalDuration = mTimeline.composition.duration
                val progress = if (totalDuration > 0L) {
                    (timestampMs * 100 / totalDuration).toInt()
                } else 100
                for (playbackListener in listeners) {
                    playbackListener.onExportProgress(progress)
                }
            }

            // When the exported deep copy came from startDownload and transcoding is off, its
            // media items, stickers and filters replace those on mTimeline. The timeline is then
            // marked clean and the finished config kept as pendingRender, whose output file a
            // later startDownload checks before exporting again.
            override fun onComplete(config: RenderConfig?) {
                downloadingTimeline = null
                val copy = timelineCopy
                if (copy != null) {
                    if (!mTimeline.isTranscodeEnabled) {
                        mTimeline.setMediaItems(copy.getMediaItems().toMutableList())
                        mTimeline.stickers = copy.stickers
                        mTimeline.filters = copy.filters
                    }
                    timelineCopy = null
                }
                mTimeline.setDirty(false)
                mTimeline.pendingRender = config
                val outputPath = config?.outputPath
                val notificationId = config?.notificationId
                // The notification and the progress removal need an attached fragment and a live
                // activity, because requireActivity throws otherwise; notifyRenderFinished and the
                // listener calls still run either way.
                if (isAdded) {
                    val activity = activity
                    if (activity != null && !activity.isFinishing) {
                        if (notificationId != null && outputPath != null) {
                            NotificationUtils.notifyDownload(requireActivity(), notificationId.toInt(), outputPath, true, true)
                        }
                        actions.removeFragment(progressFragment)
                    }
                }
                notifyRenderFinished()
                for (playbackListener in listeners) {
                    playbackListener.onExportFinished()
                }
            }

            override fun onStop() {}
        }

    /**
     * Requests the permission through PermissionHelper with a callback. When its notifySecond
     * fires, the timeline load is posted to the root view so it runs on the UI thread, and it is
     * dropped if the fragment is no longer active or no longer resumed by then.
     */
    private fun requestPermissions() {
        val callback = object : EventListenerBase() {
            override fun notifySecond(vararg data: Any?) {
                if (!isActive()) {
                    return
                }
                rootLayout?.post {
                    if (!isResumed) {
                        return@post
                    }
                    loadTimeline(null, false)
                }
            }
        }
        val request = PermissionRequestFactory.createRequest(requireContext(), 28, callback)
        PermissionHelper.requestPermission(requireContext(), request, null)
    }

    /**
     * Adds the picker to the activity's own fragment manager under the tag MusicFragment, which
     * onAudioSelected looks up later to remove it.
     */
    private fun openAddAudioFolderFragment() {
        val fragment = AddMusicFragment.newInstance()
        fragment.setOnAudioSelectedListener { entry -> onAudioSelected(entry) }
        AppContextHolder.addFragment(requireActivity(), fragment, true, 0, "MusicFragment")
    }

    private fun showEditFragment() {
        actions.seek(0L)
        setLooping(false)
        val fragment = CompositionEditFragment()
        actions.addFragment(fragment)
    }

    /**
     * With no timeline audio of smt 2 or 3 there is nothing to mix, so playback pauses and the
     * music picker opens; otherwise playback resumes and the mixer opens on the current music and
     * voice entries.
     */
    private fun showAudioEditor() {
        actions.seek(0L)
        toolsFragment?.dismissPopups()
        if (mTimeline.audios.none { it.smt == 2 || it.smt == 3 }) {
            pausePlayer()
            openAddAudioFolderFragment()
            return
        }
        resumePlayback()
        openAudioMixer(musicEntry, voiceEntry, false)
    }

    /**
     * Needs a live timelinePlayer for the total duration; without one nothing opens. A successful
     * recording that returns an AudioEntry goes straight into the mixer as the voice entry, marked
     * as the current one.
     */
    private fun showVoiceOver() {
        val player = timelinePlayer
        val voiceOverFragment = if (player != null) {
            VoiceOverFragment.newInstance(player.getTotalDuration().toInt(), musicEntry)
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

    /**
     * The pause is queued first, then message 13 with the position in arg1, so the pause runs
     * before the picker opens; showMediaPicker does not read the position.
     */
    private fun requestAddMedia(position: Int) {
        pausePlayback()
        handler.sendMessage(Message.obtain(handler, 13, position, 0))
    }

    /**
     * Clears the ready callback and the text stickers on the shared player before its arguments
     * are handed to the picker, so stickers are not pushed into the picker's preview.
     */
    private fun openMediaPicker() {
        actions.pause()
        playerFragment.setOnReadyCallback(null)
        playerFragment.setTextStickerConfigs(emptyList())
        val picker = MediaPickerFragment.newInstance(mediaPickerCallback, playerFragment.arguments)
        actions.addFragment(picker!!)
    }

    /** What the media picker hands back; a picker rebuilt after a configuration change takes it again. */
    internal val mediaPickerCallback = object : Callback() {
        // Picker cancelled or failed: the preview stops, the player is dropped and a start is
        // queued, which rebuilds the player in setupPlayer.
        override fun onFailure(vararg data: Any?) {
            actions.stopPreview()
            releasePlayer()
            startPlayback()
        }

        // A list in the first argument replaces the media items; an array of SceneAdjustment in
        // the optional second argument becomes one SceneDescription per adjustment with the
        // default effect. The timeline is then uncancelled and marked dirty so loadTimeline takes
        // its dirty branch.
        override fun onSuccess(vararg data: Any?) {
            val first = data[0]
            if (first is List<*>) {
                @Suppress("UNCHECKED_CAST")
                val mediaItems = first as List<MediaItem>
                mTimeline.setMediaItems(mediaItems.toMutableList())
            }
            val second = if (data.size > 1) data[1] else null
            val descriptions = if (second is Array<*>) {
                @Suppress("UNCHECKED_CAST")
                val adjustments = second as? Array<SceneAdjustment>
                val list = ArrayList<SceneDescription>()
                if (adjustments != null) {
                    for (adjustment in adjustments) {
                        list.add(SceneDescription(EffectFxDefaults.defaultEffect, adjustment))
                    }
                }
                list
            } else null
            mTimeline.isCancelled = false
            mTimeline.setDirty(true)
            loadTimeline(descriptions?.toTypedArray(), false)
        }
    }

    /**
     * The screen work is posted to the UI thread and skipped if the fragment is no longer active
     * and resumed, but the music tag is added right away on the calling thread in every case.
     */
    private fun onAudioSelected(audioEntry: AudioEntry?) {
        MainThreadRunner.runOnUiThread {
            if (!isActiveAndResumed()) {
                return@runOnUiThread
            }
            // Removes the picker that openAddAudioFolderFragment added, allowing state loss so the
            // removal is not refused after the state is saved.
            activity?.supportFragmentManager?.findFragmentByTag("MusicFragment")?.let {
                activity?.supportFragmentManager?.beginTransaction()?.remove(it)?.commitAllowingStateLoss()
            }
            openAudioMixer(audioEntry, voiceEntry, true)
        }
        MusicMetaUtils.addMusicTag(timelineHelper!!.getStoryObject(), audioEntry)
    }

    /**
     * Music and voice playables are removed before the mixer opens. Cancel re-adds the unchanged
     * entries, while onAudioChanged stores the new entries first and then adds them; both paths
     * then seek to zero and resume.
     */
    private fun openAudioMixer(selectedMusic: AudioEntry?, voiceEntry: AudioEntry?, markAsCurrentMediaEntry: Boolean) {
        val fragment = AudioMixFragment.newInstance(
            mTimeline.composition.duration.toInt(), selectedMusic, voiceEntry, markAsCurrentMediaEntry,
            object : AudioMixFragment.Listener {
                override fun onCancel() {
                    addAudio()
                    actions.seek(0L)
                    resumePlayback()
                }

                override fun onDismiss() {}

                override fun onAudioChanged(musicEntry: AudioEntry?, voiceEntry: AudioEntry?) {
                    removeAudio()
                    this@CompositionFragment.musicEntry = musicEntry
                    this@CompositionFragment.voiceEntry = voiceEntry
                    addAudio()
                    actions.seek(0L)
                    resumePlayback()
                }
            }, actions
        )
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

    /**
     * Like the other posting helpers this only queues a message; the pause runs later on the
     * handler and only while the fragment is active.
     */
    private fun pausePlayback() {
        handler.sendEmptyMessage(2)
    }

    private fun startPlayback() {
        handler.sendEmptyMessage(11)
    }

    /**
     * Plays one media item alone on the shared player and applies the adjustment when rendering
     * starts. Restarting on completion happens only when an adjustment was given and loopPlayback
     * is set.
     */
    private fun previewMediaItem(position: Int, sceneAdjustment: SceneAdjustment?) {
        val mediaItem = mTimeline.getMediaItems()[position]
        val description = if (sceneAdjustment != null) {
            SceneDescription(EffectFxDefaults.defaultEffect).also { it.setAdjustment(sceneAdjustment) }
        } else null
        val listener = object : BaseAudioProcessor() {
            override fun onRenderStarted(conf: RenderConfig) {
                if (description != null) playerFragment.sceneDescription = (description)
            }

            override fun onComplete(conf: RenderConfig) {
                if (description != null && loopPlayback) {
                    playFromStart()
                }
            }
        }
        playerFragment.stop()
        // Still images play up to 9999999 ms instead of their trimmed end.
        val isStill = MediaItem.isImage(mediaItem.mediaType)
        // The source start and the target mapping pass through unchanged; for video the trimmed
        // source end is used as is.
        val range = mediaItem.timeMapping.source
        playerFragment.playSingle(
            Playable(mediaItem.path, mediaItem.mediaType, ClipRange(TimeRange(range.start, if (isStill) 9999999L else range.end), mediaItem.timeMapping.target)),
            1, listener
        )
    }

    /**
     * Plays the scene's playable alone with its adjustment applied at render start. The player is
     * resumed 200 ms later if the fragment is still active and resumed, and it restarts on
     * completion while loopPlayback is set.
     */
    private fun previewScene(scenePlayableObject: ScenePlayableObject) {
        val adjustment = scenePlayableObject.adjustment
        val description = SceneDescription(EffectFxDefaults.defaultEffect)
        description.setAdjustment(adjustment)
        val listener = object : BaseAudioProcessor() {
            override fun onRenderStarted(conf: RenderConfig) {
                playerFragment.sceneDescription = (description)
            }

            override fun onComplete(conf: RenderConfig) {
                if (loopPlayback) {
                    playFromStart()
                }
            }
        }
        playerFragment.stop()
        playerFragment.playSingle(scenePlayableObject.playable, 1, listener)
        MainThreadRunner.postDelayed({
            if (isActiveAndResumed()) {
                playerFragment.resume()
            }
        }, 200L)
    }

    /**
     * Builds the player once per release: a fresh RenderFragment is placed in the player
     * container, then an RAVTimelinePlayer is bound to it and to mTimeline. Its paused and started
     * callbacks keep playbackActive in step and notify every listener.
     */
    private fun setupPlayer() {
        if (timelinePlayer == null && isActive()) {
            createPlayerFragment()
            setupTextStickers()
            val transaction = childFragmentManager.beginTransaction().replace(R.id.rav_player, playerFragment, "player")
            // commitNow throws after the state is saved, so in that case the transaction is not
            // committed and the exception is only reported; the player object is still created and
            // bound.
            if (!childFragmentManager.isStateSaved) {
                transaction.commitNow()
            } else {
                reporter.log("isResumed: $isResumed state: $isStateSaved")
                reporter.logException(IllegalStateException("Can not perform this action after onSaveInstanceState"))
            }
            val player = RAVTimelinePlayer(requireContext(), mTimeline, playerFragment)
            timelinePlayer = player
            player.setRenderCallback(renderListener)
            timelinePlayer?.setListener(object : TimelinePlayerListener {
                override fun onPlaybackPaused() {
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

    /**
     * Used by the preview loops and by message 18 from requestRestart; it acts on the render
     * fragment directly, not on the timeline player.
     */
    private fun playFromStart() {
        playerFragment.seekTo(0L)
        playerFragment.resume()
    }

    private fun addPlayable(playable: Playable, subAudioTypes: Int) {
        mTimeline.addAudio(playable, subAudioTypes)
    }

    private fun stopPlayer() {
        timelinePlayer?.stopPlayers()
    }

    private fun resumePlayback() {
        handler.sendEmptyMessage(1)
    }

    /**
     * Text stickers can be pushed only once the render fragment reports ready, so they are
     * deferred through its ready callback. With no configs the current callback is left unchanged.
     */
    private fun setupTextStickers() {
        val configs = mTimeline.getTextStickerConfigs()
        if (configs.isNotEmpty()) {
            playerFragment.setOnReadyCallback(object : Callback() {
                override fun onSuccess(vararg data: Any?) {
                    playerFragment.setTextStickerConfigs(configs)
                }
            })
        }
    }

    /**
     * The player view's params are cast to ConstraintLayout params and the ratio fixes height from
     * width, e.g. an output of 1080 by 1920 gives H,1080:1920.
     */
    private fun updatePlayerRatio() {
        val layoutParams = playerLayout?.layoutParams
        (layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
            getDimensionRatio(mTimeline.renderConfig.outputWidth, mTimeline.renderConfig.outputHeight, "H")
    }

    /**
     * Skips the call when the effect equals the last one applied, and records it only when the
     * player reports success, so a failed apply is tried again next time. releasePlayer clears the
     * record so a new player gets the effect.
     */
    private fun setEffect(sceneName: EffectModel?) {
        if (currentEffect != sceneName) {
            if (timelinePlayer?.applySceneEffect(sceneName) == true) {
                currentEffect = sceneName
            }
        }
    }

    private fun setLooping(isLoop: Boolean) {
        timelinePlayer?.setLooping(isLoop)
    }

    // Renders the scene descriptions one media item after the other
    private fun applySceneDescriptions(sceneDescriptions: Array<SceneDescription>, index: Int) {
        // A cancelled timeline stops the chain here without removing the progress screen or
        // reloading.
        if (mTimeline.isCancelled) {
            return
        }
        val mediaItems = mTimeline.getMediaItems()
        val size = mediaItems.size
        // Continues while the index is inside both the media items and the descriptions; once past
        // either end, the progress screen is removed and the timeline reloaded.
        if (index >= 0 && index < size && index < sceneDescriptions.size) {
            // Each item owns an equal slice of the bar: with 4 items, index 1 starts at 25, and at
            // 2000 ms of a 4000 ms entry reports 25 plus 2000*100/4000/4, which is 37.
            val startProgress = index * 100 / size
            val mediaItem = mediaItems[index]
            val entry = mediaItem.getMediaEntry()
            // Clamped to at least 1 so the division in onProgress cannot divide by zero; an item
            // without an entry also uses 1.
            val duration = entry?.duration?.coerceAtLeast(1) ?: 1
            progressFragment.updateProgress(startProgress)
            actions.renderScene(index, sceneDescriptions[index], object : RenderListenerAdapter() {
                override fun onProgress(config: RenderConfig?, timeInMillis: Long) {
                    progressFragment.updateProgress(startProgress + (timeInMillis * 100 / duration / size).toInt())
                }

                override fun onComplete(config: RenderConfig?) {
                    // Completion and cancellation both advance to the next index, so one failing
                    // item does not stop the rest.
                    applySceneDescriptions(sceneDescriptions, index + 1)
                }

                override fun onError(config: RenderConfig?, error: Boolean) {
                    applySceneDescriptions(sceneDescriptions, index + 1)
                }
            })
            return
        }
        actions.removeFragment(progressFragment)
        loadTimeline(null, false)
    }

    /**
     * notifyFirst reacts only to at least two arguments that start with two Ints, the first equal
     * to 3: a pending deeplink audio entry is applied as if it were picked, the loaded event is
     * posted and the entry cleared. notifySecond only clears the entry.
     */
    private fun setupDeeplinkListener() {
        deeplinkListener = object : EventCallbacks {
            override fun notifySecond(vararg data: Any?) {
                creationDeeplinkHelper.setAudioEntry(null)
            }

            override fun notifyFirst(vararg data: Any?) {
                if (data.size >= 2) {
                    val step = data[0]
                    if (step is Int && data[1] is Int) {
                        if (step == 3) {
                            if (creationDeeplinkHelper.getAudioEntry() != null) {
                                onAudioSelected(creationDeeplinkHelper.getAudioEntry())
                                EventCenter.getInstance().post(EventIds.CREATION_DEEPLINK_LOADED, 3)
                                creationDeeplinkHelper.setAudioEntry(null)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Flags the live timeline and any exporting copy as cancelled, closes a running export through
     * timelineListener.onError, and cancels any per-item scene render.
     */
    private fun cancelDownload() {
        mTimeline.isCancelled = true
        downloadingTimeline?.isCancelled = true
        if (downloadInProgress) {
            timelineListener.onError(null, false)
        }
        actions.cancelSceneRender()
    }

    /**
     * The first call only creates the tools fragment; later calls refresh the existing one. The
     * fragment is placed in the container in both cases.
     */
    private fun showTools(invalidate: Boolean) {
        val tools = toolsFragment
        if (tools == null) {
            toolsFragment = CompositionToolsFragment()
        } else {
            tools.refresh(invalidate)
        }
        toolsFragment?.let { actions.addFragment(it) }
    }

    /**
     * A second request while exporting only shows a toast; otherwise the cancelled flag is reset
     * and message 4 queues startDownload.
     */
    private fun requestDownload() {
        if (downloadInProgress) {
            ToastUtils.showShortToast("Download already in progress...")
            return
        }
        mTimeline.isCancelled = false
        handler.sendEmptyMessage(4)
    }

    private fun getDimensionRatio(width: Int, height: Int, dimensionToConstraint: String?): String {
        return if (dimensionToConstraint == null) "$width:$height" else "$dimensionToConstraint,$width:$height"
    }

    /**
     * Drops the player, shows the progress screen and asks the timeline to transcode and join its
     * items. An error closes the screen, logging and showing a toast only when the error flag is
     * true; completion stores the result as pendingRender and plays now, or on the next onStart if
     * not resumed.
     */
    private fun transcodeAndConcatTimelineItems(sceneDescriptions: Array<SceneDescription>?) {
        releasePlayer()
        progressFragment.setTitleRes(R.string.processing)
        progressFragment.setDialogTitleRes(R.string.cancel_processing_title)
        progressFragment.setDialogMessageRes(R.string.cancel_processing_msg)
        progressFragment.updateProgress(0)
        actions.addFragment(progressFragment)
        mTimeline.transcodeAndConcat(sceneDescriptions, object : RenderListenerAdapter() {
            override fun onError(config: RenderConfig?, error: Boolean) {
                actions.removeFragment(progressFragment)
                transcodeFailed = error
                if (transcodeFailed) {
                    Analytics.logEvent("transcodeandconcat", "onCancelled", "CompFrag", null, 3)
                    reporter.logException(IllegalStateException("transcodeAndConcat failed"))
                    ToastUtils.showShortToastRes(R.string.failed_to_process_story)
                }
                closeFragment()
            }

            override fun onProgress(config: RenderConfig?, progress: Long) {
                progressFragment.updateProgress(progress.toInt())
            }

            override fun onComplete(config: RenderConfig?) {
                actions.removeFragment(progressFragment)
                mTimeline.pendingRender = config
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
        }, null)
    }

    /**
     * Pauses every player before closeFragment so nothing keeps playing while the screen leaves.
     */
    private fun closeComposition() {
        timelinePlayer?.pauseAll()
        closeFragment()
    }

    /**
     * Rendering is paused before removal.
     */
    private fun deleteMedia(position: Int) {
        timelinePlayer?.pauseAll()
        mTimeline.removeMediaItem(position)
        // Cleared so the next onTimelineReady skips setup and keeps the existing render target.
        needsSetup = false
        timelinePlayer?.resetPlayers()
    }

    /**
     * If the file of the last finished render still exists, mTimeline exports directly. Otherwise
     * a deep copy loads its effects and then exports whether loading succeeded or failed; the
     * player is released and the tools fragment dropped, so showTools creates a new one later.
     */
    private fun startDownload() {
        val outputPath = mTimeline.pendingRender?.outputPath
        if (outputPath != null && FileUtils3.fileExists(outputPath)) {
            timelineCopy = null
            mTimeline.download(requireContext(), timelineListener)
        } else {
            timelineCopy = mTimeline.deepCopy()
            val ctx = requireContext()
            timelineCopy?.loadEffects(ctx, object : EffectLoadListener {
                private fun onPrepared() {
                    downloadingTimeline = timelineCopy
                    progressFragment.setTitleRes(R.string.downloading)
                    progressFragment.setDialogTitleRes(R.string.cancel_download)
                    progressFragment.setDialogMessageRes(R.string.cancel_download_msg)
                    progressFragment.updateProgress(0)
                    timelineListener.onStart()
                    if (isAdded) {
                        actions.addFragment(progressFragment)
                    }
                    releasePlayer()
                    if (isAdded) {
                        toolsFragment?.let { actions.removeFragment(it) }
                    }
                    toolsFragment = null
                    timelineCopy?.download(ctx, timelineListener)
                }

                override fun onFailure() {
                    onPrepared()
                }

                override fun onSuccess() {
                    onPrepared()
                }
            })
        }
    }

    /**
     * Refreshes the time mapping of every item on video track 4 before a dirty timeline is
     * processed further.
     */
    private fun updateMediaItems() {
        val mediaItems = mTimeline.composition.getVideoTrack(4).items
        for (i in 0 until mediaItems.size) {
            mTimeline.updateTimeMapping(mediaItems[i])
        }
    }

    /**
     * The item is read from track 0 before it is removed so its file path can still be deleted
     * afterwards; players are reset and setup is skipped on the next ready call.
     */
    private fun deleteMediaFile(fromPos: Int) {
        timelinePlayer?.pauseAll()
        val mediaItem = mTimeline.composition.tracks[0].items[fromPos]
        mTimeline.removeMediaItem(fromPos)
        FileUtils2.deletePath(mediaItem.path)
        needsSetup = false
        timelinePlayer?.resetPlayers()
    }

    private fun restartPlayer() {
        timelinePlayer?.startPlaybackAtCurrentClip()
    }

    private fun showMediaPicker() {
        openMediaPicker()
        stopPlayer()
    }

    private fun pausePlayer() {
        timelinePlayer?.pauseAll()
    }

    /**
     * Builds the player if needed and clears any scene description left by previewScene or
     * previewMediaItem before the whole timeline plays.
     */
    private fun startPlayer() {
        setupPlayer()
        playerFragment.sceneDescription = (null)
        timelinePlayer?.startPlayback()
    }

    private fun setSpeed(speed: Float) {
        timelinePlayer?.setPlaybackSpeed(speed)
    }

    private fun proceed() {
        timelineHelper!!.onNext(3, mTimeline, isAvUpload)
    }

    /**
     * Without a player, a timeline with items goes through a queued start that builds one; an
     * empty timeline does nothing.
     */
    private fun resumePlayer() {
        val player = timelinePlayer
        if (player != null) {
            player.resumePlayback()
        } else if (mTimeline.getMediaItemCount() > 0) {
            startPlayback()
        }
    }

    private fun replay() {
        timelinePlayer?.startPlayback()
    }

    private fun createPlayerFragment() {
        playerFragment = RenderFragment.newInstance(null, null, 1)
    }

    /**
     * A null mode opens nothing, but the seek to zero and the loop reset still happen.
     */
    fun openStickerComposition(mode: String?) {
        actions.seek(0L)
        setLooping(false)
        val fragment = if (mode != null) StickerCompositionFragment.newInstance(mode) else null
        if (fragment != null) {
            actions.addFragment(fragment)
        }
    }

    override fun setOverlays(overlay: Drawable2?) {
        timelinePlayer?.applyOverlay(overlay)
    }

    /**
     * Resets setup and effect state together with the players, so the next setupPlayer builds a
     * new player and the next onTimelineReady configures the timeline again.
     */
    fun releasePlayer() {
        needsSetup = true
        currentEffect = null
        timelinePlayer?.releaseAllPlayers()
        timelinePlayer = null
    }

    override fun getPlayerFragment(): RenderFragment {
        return playerFragment
    }

    fun resetShortTunes() {
        clearAudioPlayables()
        mTimeline.removeShortTuneAudios()
    }

    /**
     * Playback resumes from zero while the draft save is handed to MainThreadRunner.execute with
     * the current story object.
     */
    override fun onSaveDraft() {
        actions.seek(0L)
        setLooping(false)
        resumePlayback()
        MainThreadRunner.execute { DraftRepository.saveStory(timelineHelper!!.getStoryObject(), null) }
    }

    /**
     * Only the track whose entry is set is touched: the first playable with that smt is removed
     * from the player, and every audio with that smt is dropped from the timeline list.
     */
    fun removeAudio() {
        if (musicEntry != null) {
            removePlayable(mTimeline.audios.firstOrNull { it.smt == 2 })
            mTimeline.audios.removeAll { it.smt == 2 }
        }
        if (voiceEntry != null) {
            removePlayable(mTimeline.audios.firstOrNull { it.smt == 3 })
            mTimeline.audios.removeAll { it.smt == 3 }
        }
    }

    /**
     * A null tune still removes every audio playable from the player but leaves the timeline's
     * short tunes unchanged.
     */
    fun replaceShortTune(shortTune: RavShortTune?) {
        clearAudioPlayables()
        if (shortTune != null) {
            mTimeline.replaceShortTunes(listOf(shortTune))
        }
    }

    /**
     * Removes each timeline audio from the player; the callers then change the timeline's audio
     * themselves.
     */
    fun clearAudioPlayables() {
        val playables = mTimeline.audios
        if (playables.isNotEmpty()) {
            for (playable in playables) {
                removePlayable(playable)
            }
        }
    }

    override fun setScene(scene: SceneEntry?) {
        if (overridingScenePresent) {
            return
        }
        setEffect(scene?.effectModel)
    }

    /**
     * Music is laid over the whole composition length, while voice runs from zero for its own
     * duration; either is skipped when toPlayable returns null.
     */
    fun addAudio() {
        val music = musicEntry
        if (music != null) {
            val musicPlayable = music.toPlayable(TimeRange(0L, mTimeline.composition.duration))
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

    override val timeline: RAVTimeline
        get() = mTimeline

    override fun addShortTune(shortTune: RavShortTune) {
        clearAudioPlayables()
        mTimeline.addShortTune(shortTune)
    }

    // The tool screens opened over the composition (short tunes, stickers) drive its preview
    // through these.
    override fun play() {
        resumePlayback()
    }

    override fun pause() {
        pausePlayback()
    }

    override fun reset() {
        stopPlayer()
    }

    /**
     * Asks the render manager for another frame of the current state without changing playback.
     */
    override fun update() {
        playerFragment.renderManager.requestRender()
    }

    /**
     * Drops the player and queues a start, which builds a new one in setupPlayer.
     */
    override fun refresh() {
        releasePlayer()
        startPlayback()
    }

    override fun setVolume(volume: Float) {
        actions.setVideoVolume(volume)
    }

    override fun selectShortTune(tune: RavShortTune) {
        replaceShortTune(tune)
    }

    /**
     * Shown on the child fragment manager, tagged with the dialog's class name.
     */
    override fun showDialog(dialog: DialogFragment) {
        dialog.show(childFragmentManager, dialog.javaClass.simpleName)
    }

    /**
     * Handles only OPEN_DEEPLINK whose first argument is a string, passing it to the deeplink
     * helper and starting the helper with deeplinkListener. It returns false for every event.
     */
    override fun didReceivedEvent(id: Int, vararg args: Any?): Boolean {
        if (id == EventIds.OPEN_DEEPLINK && args.isNotEmpty()) {
            if (args[0] is String) {
                val deeplink = args[0] as String
                creationDeeplinkHelper.setQuery(deeplink)
                deeplinkListener?.let { creationDeeplinkHelper.startWithListener(it) }
            }
        }
        return false
    }

    override fun setTransition(transition: Transition?) {
        timelinePlayer?.applyTransition(transition)
    }

    override fun getActions(): CompositionActions {
        return actions
    }

    /**
     * Queues onTimelineReady as message 12, with the flag boxed into obj.
     */
    fun showComposition(invalidateTimelineSeekBar: Boolean) {
        handler.sendMessage(Message.obtain(handler, 12, invalidateTimelineSeekBar))
    }

    /**
     * An empty timeline closes the screen. A clean one is shown and played. A dirty one is
     * transcoded when transcoding is enabled, rendered item by item when descriptions are given,
     * and otherwise just marked clean and played.
     */
    fun loadTimeline(sceneDescriptions: Array<SceneDescription>?, invalidateTimelineSeekBar: Boolean) {
        if (mTimeline.getMediaItems().isEmpty()) {
            closeFragment()
            return
        }
        if (mTimeline.isDirty()) {
            updateMediaItems()
            if (mTimeline.isTranscodeEnabled) {
                transcodeAndConcatTimelineItems(sceneDescriptions)
            } else if (!sceneDescriptions.isNullOrEmpty()) {
                progressFragment.setTitleRes(R.string.processing)
                progressFragment.setDialogTitleRes(R.string.cancel_processing_title)
                progressFragment.setDialogMessageRes(R.string.cancel_processing_msg)
                actions.addFragment(progressFragment)
                releasePlayer()
                applySceneDescriptions(sceneDescriptions, 0)
            } else {
                mTimeline.setDirty(false)
                showComposition(invalidateTimelineSeekBar)
                startPlayback()
            }
        } else {
            showComposition(invalidateTimelineSeekBar)
            startPlayback()
        }
    }

    override fun setFilter(filter: FilterEffect?) {
        timelinePlayer?.applyFilter(filter)
    }

    override fun clearFilters() {
        timelinePlayer?.applyFilter(null)
    }

    override fun onCompleted(config: RenderConfig?) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activityCreated = true
    }

    /**
     * Without a view, after a failed transcode, or with no media, back falls to the base handling.
     * Otherwise the container's child decides: the tools fragment chooses whether the screen
     * leaves; an agreeing progress screen is popped and the export cancelled, leaving only when no
     * export was running; other children pop when they agree, the media picker stays, and a last
     * back stack entry brings back the tools.
     */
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
                        childFragmentManager.popBackStack()
                        // Captured before cancelDownload, which can clear the flag through
                        // onError.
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
                        childFragmentManager.popBackStack()
                    }
                    if (fragment is MediaPickerFragment) {
                        return false
                    }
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

    /**
     * isAvUpload stays false without arguments. The timeline and both audio entries are taken from
     * timelineHelper before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        fragmentName = "CompositionFragment"
        val arguments = arguments
        if (arguments != null) {
            isAvUpload = arguments.getBoolean("is_av_upload", false)
        }
        mTimeline = timelineHelper!!.timeline
        musicEntry = AudioEntry.fromPlayable(mTimeline.audios.firstOrNull { it.smt == 2 })
        voiceEntry = AudioEntry.fromPlayable(mTimeline.audios.firstOrNull { it.smt == 3 })
        super.onCreate(savedInstanceState)
    }

    /**
     * The permission request, and with it the first timeline load, waits until the enter animation
     * ends, or starts at once when there is none; exit animations go to the base class.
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
     * An existing root layout is detached from its old parent and reused rather than inflated
     * again. A new player fragment and the deeplink helper are created on every call.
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
        createPlayerFragment()
        setupTextStickers()
        setupDeeplinkListener()
        return rootLayout
    }

    /**
     * When leaving through back, the timeline is handed back through onPrevious before the players
     * are released.
     */
    override fun onDestroy() {
        if (backPressed) {
            timelineHelper!!.onPrevious(3, mTimeline)
        }
        releasePlayer()
        super.onDestroy()
    }

    /**
     * Dropping rootLayout makes the next onCreateView inflate a fresh layout.
     */
    override fun onDestroyView() {
        releasePlayer()
        rootLayout = null
        super.onDestroyView()
    }

    /**
     * Overlays are disabled and a pause is queued, while the seek to zero runs at once, so the
     * preview starts from the beginning on return.
     */
    override fun onPause() {
        super.onPause()
        mTimeline.setOverlaysEnabled(requireContext(), false)
        pausePlayback()
        seekTo(0L)
    }

    /**
     * Resumes from zero only when a player exists, no dialog is shown, no AudioFolderFragment is
     * on the activity, and this is not the first resume after onActivityCreated. Overlays are
     * turned back on in every case.
     */
    override fun onResume() {
        super.onResume()
        if (!activityCreated && timelinePlayer != null && !hasDialog() &&
            activity?.supportFragmentManager?.fragments?.none { it is AudioFolderFragment } != false
        ) {
            seekTo(0L)
            resumePlayback()
        }
        mTimeline.setOverlaysEnabled(requireContext(), true)
        activityCreated = false
    }

    /**
     * Catches up on an export or transcode that finished while the screen was away, then registers
     * for deeplink events; onStop removes that registration.
     */
    override fun onStart() {
        super.onStart()
        if (needsReload) {
            onTimelineReady(false)
            startPlayback()
            needsReload = false
        }
        EventCenter.getInstance().addObserver(this, EventIds.OPEN_DEEPLINK)
    }

    /**
     * Stops the render fragment and every timeline player while the screen is not visible.
     */
    override fun onStop() {
        playerFragment.stop()
        stopPlayer()
        EventCenter.getInstance().removeObserver(this, EventIds.OPEN_DEEPLINK)
        super.onStop()
    }

    override fun setAdjustment(sceneAdjustment: SceneAdjustment) {
        timelinePlayer?.applyAdjustment(sceneAdjustment)
    }

    /**
     * Posts to the UI thread and reads toolsFragment again there, since it can be cleared before
     * the post runs.
     */
    override fun refreshTools() {
        if (toolsFragment != null) {
            MainThreadRunner.runOnUiThread { toolsFragment?.refreshStickers() }
        }
    }

    /**
     * Logs the time and seeks the player at once, without going through the handler.
     */
    override fun seekTo(timeInMillis: Long) {
        Log.d("CompositionFragment", "time = $timeInMillis")
        timelinePlayer?.seekTo(timeInMillis)
    }

    /**
     * On the first call after a release, it stops playback and closes the screen when the timeline
     * has no items or changes cannot be committed; otherwise it pushes text stickers and makes
     * this fragment the render target. The tools are shown and the container made visible on every
     * call.
     */
    fun onTimelineReady(invalidateTimelineSeekBar: Boolean) {
        if (needsSetup) {
            stopPlayer()
            // Either condition resets the timeline before the screen closes.
            if (mTimeline.getMediaItemCount() == 0 || !canCommitChanges()) {
                mTimeline.resetTimeline()
                closeFragment()
                return
            }
            setupTextStickers()
            mTimeline.renderTarget = this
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

    /**
     * Narrow interface that CompositionActions implements for adding screens to the container and
     * controlling video volume.
     */
    interface Navigator {
        fun addFragment(fragment: Fragment)

        fun setVideoVolume(volume: Float)

        fun getVideoVolume(): Float
    }

    /**
     * Commands that child screens call; most delegate to the fragment's private helpers or post
     * handler messages, so they share its timeline, player and listeners.
     */
    inner class CompositionActions : Navigator {
        /**
         * Separate render fragment for the item renderScene is working on; cancelSceneRender flags
         * it.
         */
        private var sceneRenderer: RenderFragment? = null

        /**
         * Seeks to zero and stops looping before the short tune screen replaces the container.
         */
        private fun showShortTunes() {
            Analytics.logEvent("shortTunes", "clicked", "ShortTuneFragment", null, -1)
            seek(0L)
            setLooping(false)
            val fragment = ShortTuneFragment()
            addFragment(fragment)
        }

        fun removeAudioPlayables() {
            clearAudioPlayables()
        }

        fun swapShortTune(shortTune: RavShortTune?) {
            replaceShortTune(shortTune)
        }

        /**
         * Queued restarts are removed first, so at most one stays pending and rapid requests
         * collapse into a single play from start.
         */
        fun requestRestart() {
            handler.removeMessages(18)
            handler.sendMessage(Message.obtain(handler, 18))
        }

        fun play() {
            resumePlayback()
        }

        fun setLoop(loop: Boolean) {
            loopPlayback = loop
        }

        fun setOverridingScenePresent(overridingScenePresent: Boolean) {
            this@CompositionFragment.overridingScenePresent = overridingScenePresent
        }

        fun setMusicVolume(volume: Float) {
            timelinePlayer?.setVolumeScale(volume)
        }

        fun applyEffect(sceneName: EffectModel?) {
            setEffect(sceneName)
        }

        fun stopPreview() {
            playerFragment.stop()
        }

        /**
         * Replaces the container contents and records a back stack entry named after the
         * fragment's class. Allowed after the state is saved, so a download prepared while the
         * app is away still shows its progress on return.
         */
        override fun addFragment(fragment: Fragment) {
            childFragmentManager.beginTransaction()
                .replace(R.id.container, fragment, fragment.javaClass.simpleName)
                .addToBackStack(fragment.javaClass.simpleName).commitAllowingStateLoss()
        }

        /**
         * The volume goes to the player, the timeline and the render fragment; getVideoVolume
         * reads it back from the timeline.
         */
        override fun setVideoVolume(volume: Float) {
            timelinePlayer?.setVolume(volume)
            mTimeline.setVolume(volume)
            playerFragment.setVolume(volume)
        }

        override fun getVideoVolume(): Float {
            return mTimeline.getVolume()
        }

        fun insertShortTune(shortTune: RavShortTune?) {
            shortTune?.let { addShortTune(it) }
        }

        fun cancelSceneRender() {
            sceneRenderer?.setCancelled(true)
        }

        fun removeListener(listener: PlaybackListener) {
            listeners.remove(listener)
        }

        /**
         * Renders one media item with a separate player fragment. While the timeline is cancelled,
         * all completion and cancel callbacks are suppressed.
         */
        fun renderScene(position: Int, sceneDescription: SceneDescription?, avComponentListener: RenderManager.RenderCallback) {
            // Takes the item at the given position on video track 4.
            val mediaItem = mTimeline.composition.getVideoTrack(4).items[position]
            val listener = object : BaseAudioProcessor() {
                override fun onRenderStarted(conf: RenderConfig) {
                    sceneRenderer?.sceneDescription = sceneDescription
                }

                override fun onProgress(conf: RenderConfig, timeUs: Long) {
                    avComponentListener.onProgress(conf, timeUs)
                }

                override fun onError(conf: RenderConfig, isError: Boolean) {
                    if (mTimeline.isCancelled) {
                        return
                    }
                    avComponentListener.onError(null, isError)
                    playerFragment.sceneDescription = (null)
                }

                override fun onFrameRendered(conf: RenderConfig, timeUs: Long) {
                    avComponentListener.onFrame(conf, timeUs)
                }

                override fun onComplete(conf: RenderConfig) {
                    if (mTimeline.isCancelled) {
                        return
                    }
                    avComponentListener.onComplete(conf)
                    playerFragment.sceneDescription = (null)
                }
            }
            stopPreview()
            // Counts how often the item's duration fits into its target duration, at least once: a
            // 3000 ms item mapped to 9000 ms gives 3, one mapped to 2000 ms gives 1. A duration of
            // zero or less gives 0, which fails the item at once.
            val loopCount = if (mediaItem.duration > 0) (mediaItem.timeMapping.target.duration / mediaItem.duration).toInt().coerceAtLeast(1) else 0
            // A new render fragment is made on each call and replaces the previous one, so
            // cancelSceneRender only reaches the latest.
            sceneRenderer = RenderFragment.newInstance(null, null, 4)
            if (loopCount > 0) {
                // Item preparation and playback start run through MainThreadRunner.execute rather than
                // inline on the calling thread.
                MainThreadRunner.execute {
                    mTimeline.updateTimeMapping(mediaItem)
                    sceneRenderer?.playSingle(mediaItem.source.mPlayable, 4, listener)
                }
            } else {
                // Reported as an error, so applySceneDescriptions moves on to the next index.
                avComponentListener.onError(null, true)
            }
        }

        fun download() {
            requestDownload()
        }

        fun openAudio() {
            showAudioEditor()
        }

        /**
         * Pauses at once, then queues message 14 to open the edit screen.
         */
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
            // Pauses twice, through the queued pause and an immediate pauseAll, and disables
            // overlays while the sticker screen is open; onResume turns them back on.
            Analytics.logEvent("overlays", "clicked", "StickerComposition", null, -1)
            pausePlayback()
            pausePlayer()
            mTimeline.setOverlaysEnabled(requireContext(), false)
            openStickerComposition(mode)
        }

        fun pause() {
            pausePlayback()
        }

        /**
         * Queued previews are removed first, so only the latest scene request plays.
         */
        fun playScene(playableObj: ScenePlayableObject?) {
            handler.removeMessages(16)
            handler.sendMessage(Message.obtain(handler, 16, playableObj))
        }

        /**
         * AV uploads go through message 19, which checks the story duration first; other stories
         * proceed directly through message 15.
         */
        fun next() {
            if (isAvUpload) {
                handler.sendEmptyMessage(19)
            } else {
                handler.sendEmptyMessage(15)
            }
        }

        /**
         * The new listener first hears the current play state, so it starts in step, and is then
         * added.
         */
        fun addListener(listener: PlaybackListener) {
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

        /**
         * A fragment that is not added is ignored, so removing it twice or before adding does
         * nothing.
         */
        fun removeFragment(fragment: Fragment) {
            if (fragment.isAdded) {
                childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the fragment. The weak reference lets a destroyed fragment be collected while
     * messages are queued; messages for a missing or inactive fragment are dropped.
     */
    private class CompositionHandler(compositionFragment: CompositionFragment) : Handler() {
        private val fragmentRef = WeakReference(compositionFragment)

        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get()
            if (fragment != null && fragment.isActive()) {
                when (msg.what) {
                    0 -> fragment.replay()
                    1 -> fragment.resumePlayer()
                    2 -> fragment.pausePlayer()
                    3 -> fragment.restartPlayer()
                    4 -> fragment.startDownload()
                    // Senders of codes 5, 8, 12, 16 and 17 must put the matching type in obj,
                    // since each is cast before use.
                    5 -> fragment.setSpeed(msg.obj as Float)
                    6 -> fragment.closeComposition()
                    7 -> fragment.deleteMedia(msg.arg1)
                    8 -> fragment.seekTo(msg.obj as Long)
                    9 -> {}
                    10 -> fragment.deleteMediaFile(msg.arg1)
                    11 -> fragment.startPlayer()
                    12 -> fragment.onTimelineReady(msg.obj as Boolean)
                    13 -> fragment.showMediaPicker()
                    14 -> fragment.showEditFragment()
                    15 -> fragment.proceed()
                    16 -> fragment.previewScene(msg.obj as ScenePlayableObject)
                    17 -> fragment.previewMediaItem(msg.arg1, msg.obj as SceneAdjustment)
                    18 -> fragment.playFromStart()
                    19 -> {
                        // Stories longer than the allowed maximum cannot be uploaded
                        if (fragment.timelineHelper!!.getStoryObject().mTimeLine.composition.duration > StoryObject.MAX_DURATION) {
                            // The limit is divided by 1000 when it is formatted into the message.
                            val message = resourceProvider.getFormattedString(
                                R.string.story_max_duration_limit_reached,
                                StoryObject.MAX_DURATION / 1000
                            )
                            val ok = resourceProvider.getString(com.dorririx.common.R.string.ok)
                            BaseDialog.DialogBuilder().setContext(fragment.context).setCancelable(false)
                                .setMessage(message).setPositiveButton(ok).build().show()
                        } else {
                            // Within the limit, every player pauses before moving on to the next
                            // step.
                            fragment.timelinePlayer?.pauseAll()
                            fragment.proceed()
                        }
                    }
                    else -> super.handleMessage(msg)
                }
            }
        }
    }

    companion object {
        /**
         * Resolved once, when the companion is first used, and shared by every handler.
         */
        private val resourceProvider = ResourceProviderComponentHolder.get().resourceProvider()

        /**
         * The flag is read back in onCreate and decides whether next() checks the story duration
         * first.
         */
        fun newInstance(isAVUpload: Boolean): CompositionFragment {
            val bundle = Bundle()
            bundle.putBoolean("is_av_upload", isAVUpload)
            val fragment = CompositionFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
