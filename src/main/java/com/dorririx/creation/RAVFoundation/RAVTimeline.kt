/*
 * Holds an editable story timeline and drives its preview and export. The timeline is a
 * composition of media tracks plus filters, scenes, adjustments, transitions, stickers, short
 * tunes, audio and particle effects. onTimestampUpdate sends the entries active at a given time to
 * the preview target, and during export to a target that wraps the download fragment; stop times
 * decide when sticker visibility is refreshed. download either reuses the concatenated file or
 * starts per-segment work through transcodeAndConcat, and mixAudioTracks and renderFinalVideo
 * produce the mixed audio and the overlay render. Finished outputs are reused while the dirty flag
 * and a DirtyStateCache say nothing has changed; fromJson, toJsonObject and deepCopy carry this
 * state across saves and copies.
 */
package com.dorririx.creation.RAVFoundation

import android.content.Context
import android.graphics.PointF
import android.os.AsyncTask
import com.dorririx.common.extentions.DeepCopyable
import com.dorririx.common.extentions.deepCopyList
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.core.util.AudioDurationReader
import com.dorririx.core.util.MediaUtils
import com.dorririx.creation.audio.TimelineAudioManager
import com.dorririx.creation.av.AVUtils
import com.dorririx.creation.features.shortTunes.RavShortTune
import com.dorririx.creation.fragments.EffectLoadListener
import com.dorririx.creation.fragments.RenderFragment
import com.dorririx.creation.fx.local.EffectFxDefaults
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.graphics.ImageSource
import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.graphics.gles.Drawable2
import com.dorririx.creation.graphics.gles.Drawable2d
import com.dorririx.creation.graphics.sceneproperties.SceneAdjustment
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.FileDownloadListener
import com.dorririx.creation.util.StickerTransformUtils
import com.dorririx.homeImpl.creationConfig.CreationConfig
import app.render2.RenderPipelineConfig
import gg.StickerConfigBase
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import callbacks.EventCallbacks
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pj.GifStickerConfig
import pj.ImageStickerConfig
import pj.PollConfig
import pj.StickerModelMapper
import pj.TextOverlayItem
import com.dorririx.common.utils.FileUtils3
import app.util3.logDebug
import reporting.CrashReportingManager
import app.listener.EventListenerBase
import uh.MediaInfoUtils
import vh.RenderConfig

/**
 * Implements DeepCopyable so an editor can work on a copy. The collection fields are mutable and
 * replaceable, while the cached-output fields use setters that reset dependent checksum and tamper
 * state.
 */
class RAVTimeline: DeepCopyable<RAVTimeline> {
    /**
     * Track 0's items are the segments that transcodeAndConcat processes and that getMediaItemAt
     * and removeMediaItem index. Its duration drives audio loop counts, progress values and audio
     * concat ranges.
     */
    var composition = Composition()
        private set
    private var videoTrack: MediaTrack? = null
    private var audioTrack: MediaTrack? = null
    /**
     * Raw particle effect array kept by fromJson. loadEffects turns it into ParticleEffect
     * objects, so after loading from JSON particleEffects stays empty until loadEffects has run.
     */
    private var effectsJson: JSONArray? = null

    var audios: MutableList<Playable> = ArrayList()
    /**
     * CopyOnWriteArrayList lets onTimestampUpdate and export iterate a snapshot while edits
     * happen. Note that fromJson assigns plain ArrayLists to filters, scenes, transitions and
     * shortTunes, and getStickersJson replaces stickers with the list toMutableList returns.
     */
    var filters: MutableList<FilterEffect> = CopyOnWriteArrayList()
    var particleEffects: MutableList<ParticleEffect> = CopyOnWriteArrayList()
    var scenes: MutableList<SceneEntry> = CopyOnWriteArrayList()

    val adjustments: MutableList<AdjustmentEntry> = CopyOnWriteArrayList()
    var stickers: MutableList<StickerEntry> = CopyOnWriteArrayList()
    var transitions: MutableList<Transition> = CopyOnWriteArrayList()
    var shortTunes: MutableList<RavShortTune> = CopyOnWriteArrayList()
    /**
     * Sorted, distinct sticker range bounds, rebuilt by buildOverlayDrawables; stopIndex walks
     * through them as playback passes each one.
     */
    var stopTimes: Array<Long> = arrayOf()
        private set
    /**
     * Built the same way from the target ranges of type-4 audios each time a short tune is added
     * or removed.
     */
    var concatStopTimes: Array<Long> = arrayOf()
        private set
    var poll: Poll? = null
    var silentAudioFilePath: String? = null
    @JvmField
    var storyType = 0
    /**
     * addShortTune, removeShortTune and replaceShortTunes reset this manager, and mixAudioTracks
     * prepares it with the mix inputs.
     */
    val audioManager = TimelineAudioManager(this)
    private var overlayDrawable: Drawable2? = null
    /**
     * One drawable per sticker, keyed by the StickerEntry. buildOverlayDrawables clears and
     * refills it; stopIndexPasses and hideStickers read it to change visibility.
     */
    private val stickerDrawables = HashMap<StickerEntry, Drawable2>()
    /**
     * Preview target. onTimestampUpdate sends it the same filter, scene, adjustment and transition
     * as downloadTarget.
     */
    var renderTarget: TimelineRenderTarget? = null
    private var downloadTarget: DownloadFragmentTarget? = null
    /**
     * Assigning a fragment also wraps it in a new DownloadFragmentTarget, so onTimestampUpdate
     * starts feeding the export render; assigning null keeps the previous target.
     */
    internal var downloadFragment: RenderFragment? = null
        set(value) {
            field = value
            if (value != null) {
                downloadTarget = DownloadFragmentTarget(value)
            }
        }
    var isTamperedBeforeSplit = false
    var finalPathMd5: String? = null
        set(value) {
            field = value
            isTamperedBeforeSplit = false
        }
    var finalPath: String? = null
        set(value) {
            field = value
            // Clearing the path cascades: finalPathMd5 becomes null, and that setter then resets
            // isTamperedBeforeSplit to false.
            if (value == null) {
                finalPathMd5 = null
            }
        }

    var concatPathMd5: String? = null
    var concatPathTampered = false
    var concatPath: String? = null
        set(value) {
            field = value
            // setDirty(true) assigns null here, so marking the timeline dirty drops the cached
            // concatenated file together with its checksum and tamper state.
            if (value == null) {
                concatPathMd5 = null
                concatPathTampered = false
            }
        }
    /**
     * Playable for the concatenated file; setVolume keeps its volume in step with the timeline
     * volume.
     */
    var concatConf: Playable? = null
    internal var volume = 1.0f
    var pendingRender: RenderConfig? = null
        get() = if (field != null && !isDirty() && !stateCache.isDirty()) {
            field
        } else null
    var isTranscodeEnabled = false
    /**
     * Always false, so the watermark condition in renderFinalVideo depends only on
     * isTranscodeEnabled and the config's logo flag.
     */
    val isDuet = false
    /**
     * When false (overlays disabled), onTimestampUpdate no longer refreshes sticker drawables and
     * seekTo leaves stopIndex unchanged.
     */
    var needsRefresh = true
    private val defaultStateCache = DirtyStateCache()
    private val overrideStateCache = DirtyStateCache()
    /**
     * Normally points at defaultStateCache. startStateOverride switches it to overrideStateCache,
     * and endStateOverride folds the override's dirty flags back. Every method that marks audio or
     * overlay dirty goes through this field, so it affects whichever cache is active.
     */
    internal var stateCache = defaultStateCache
    /**
     * Created on first use, the first time something is logged.
     */
    internal val crashReportingManager: CrashReportingManager by lazy {
        CrashReporterProvider()
    }
    /**
     * Output size used for export fragments, transcode checks and the watermark; replaced only by
     * newInstance and updateRenderConfig.
     */
    var renderConfig: RenderPipelineConfig = CreationConfig.size
        private set
    @Volatile
    var isPendingUpdate = false
        set(value) {
            field = value
            // Works inversely. Setting true calls setDirty(false), which only lowers the flag;
            // setting false calls setDirty(true), which drops concatPath and pendingRender. Media
            // edits and clipAt set it false.
            setDirty(!value)
        }
    @Volatile
    private var dirty = true
    var storyId: String? = null
    var isDirectPost = false
    /**
     * Index 0..2 into progressSteps, advanced by updateProgressTillNow and reset to 0 by download.
     */
    var progressStage = 0
        private set
    var progressThreshold = 0
        private set
    internal var downloadListener: TimelineRenderListener? = null
    private var renderListener: TimelineRenderListener? = null
    /**
     * Index of the next stop in stopTimes. recalculateStopIndex sets -1 when no stop lies before
     * the seek time, and the next stopIndexPasses call then shows the overlay at once.
     */
    var stopIndex = 0
    /** Set when the user cancels a download: the export's render stops and its scene renders are dropped. */
    var isCancelled = false
        set(value) {
            field = value
            if (value) downloadFragment?.setCancelled(true)
        }
    var isOverlayProcessing = false
        set(value) {
            field = value
            // Starting overlay processing drops any pending render and cancels the export
            // fragment. renderFinalVideo checks this flag and reports an error instead of
            // rendering; download entry points set it false first.
            if (value) {
                pendingRender = null
                downloadFragment?.setCancelled(true)
            }
        }
    /**
     * Scope for main-thread listener callbacks, the conflated progress actor and first-segment
     * processing.
     */
    val timelineScope: CoroutineScope = TimelineCoroutineScope()
    /**
     * Percent share of each export stage. transcodeIfNeeded overwrites element 0 with 0 when a
     * concatenated file is reused and 30 otherwise, and this mutated array is shared by later
     * downloads.
     */
    val progressSteps = arrayOf(10, 70, 20)
    /**
     * Last percentage reported. It starts at -1 so that the first updateProgress call always
     * reports.
     */
    var lastProgress = -1
        internal set

    /**
     * Falls back to the sum of media entry durations only when the composition reports exactly 0.
     */
    fun getEffectiveDuration(): Long {
        val compDuration = composition.duration
        if (compDuration != 0L) {
            return compDuration
        }
        return getTotalDuration()
    }

    private fun updateProgress(progress: Int) {
        // Repeated percentages are dropped. A new one is turned into a time, for example 40 with
        // an effective duration of 15000 reports 6000.
        if (lastProgress != progress) {
            lastProgress = progress
            renderListener?.onProgress(null, progress * getEffectiveDuration() / 100)
        }
    }

    /**
     * Success is always reported on the Dispatchers.Main context and onFailure is never called here.
     * Effects are cleared before the refill, and unsupported ones are dropped.
     */
    fun loadEffects(context: Context, effectLoadListener: EffectLoadListener?) {
        // With no JSON nothing is cleared, so particle effects already in the list are kept.
        if (effectsJson == null) {
            timelineScope.launch(Dispatchers.Main) {
                effectLoadListener?.onSuccess()
            }
        } else {
            MainThreadRunner.runInBackground {
                // The clear runs on the background thread before the refill, so a reader in
                // between can see the list empty or only partly filled.
                particleEffects.clear()
                val effects = effectsJson?.let { json ->
                    (0 until json.length()).mapTo(ArrayList()) { i ->
                        ParticleEffect(context, json.optJSONObject(i))
                    }
                } ?: ArrayList()
                effects.filterTo(particleEffects) { it.isSupported }

                timelineScope.launch(Dispatchers.Main) {
                    effectLoadListener?.onSuccess()
                }
            }
        }
    }

    fun clearPoll() {
        if (poll == null) {
            return
        }
        poll = null
        // Only reached when a poll was set; the preview target's filters are cleared along with
        // it.
        renderTarget?.clearFilters()
    }

    fun setTimestamp(timestampMs: Long) {
    }

    fun seekTo(time: Long) {
        // Only the stop index moves here; the filters, scenes and stickers catch up on the next
        // onTimestampUpdate.
        recalculateStopIndex(time)
    }

    fun onTimestampUpdate(timestampMs: Long) {
        // lastOrNull means that when ranges overlap, the entry added last wins; the same rule
        // applies to scenes, adjustments and transitions below.
        val filter = filters.lastOrNull { it.timeRange.contains(timestampMs) }
        renderTarget?.setFilter(filter)
        downloadTarget?.setFilter(filter)
        val scene = scenes.lastOrNull { it.timeRange.contains(timestampMs) }
        val adjustment = adjustments.lastOrNull { it.timeRange.contains(timestampMs) }?.sceneAdjustment
            ?: DEFAULT_ADJUSTMENT.also {
                it.reset()
                logDebug("using default")
            }
        val transition = transitions.lastOrNull { it.timeRange.contains(timestampMs) }
        renderTarget?.setScene(scene)
        downloadTarget?.setScene(scene)
        renderTarget?.setAdjustment(adjustment)
        downloadTarget?.setAdjustment(adjustment)
        renderTarget?.setTransition(transition)
        downloadTarget?.setTransition(transition)
        // Sticker drawables are refreshed only when a target exists, at least one sticker is
        // present and overlays are enabled.
        if ((renderTarget != null || downloadTarget != null) && stickers.size > 0 && needsRefresh) {
            applyDrawablesAtTime(timestampMs)
        }
        for (effect in particleEffects) {
            effect.update(timestampMs)
            // Particle effects are updated on every call, and each is told whether an export
            // fragment is present.
            effect.setExporting(downloadFragment != null)
        }
    }

    // Moves to the next stop time once it is passed and updates sticker visibility for it
    private fun stopIndexPasses(timestampMs: Long, timeStops: Array<Long>): Boolean {
        if (timeStops.isEmpty()) return false
        val index = stopIndex
        // Once stopIndex has passed the last stop, no further refreshes happen until
        // buildOverlayDrawables or a seek resets it. With stops [0,1000,3000] and index 0: time
        // 500 reaches 0 and moves to index 1 and shows; time 800 is below 1000 and does nothing;
        // time 1200 moves to index 2 and shows. The index advances at most one stop per call.
        if (index > timeStops.size - 1) return false

        val showOverlay: Boolean
        if (index == -1) {
            stopIndex = index + 1
            showOverlay = true
        } else if (timestampMs < timeStops[index]) {
            showOverlay = false
        } else {
            stopIndex++
            showOverlay = true
        }
        if (showOverlay) {
            for (sticker in stickers) {
                val sDrawable = stickerDrawables[sticker]
                // Stickers with a negative bound, such as the -1..-1 ranges fromJson gives to
                // stickers from the separate image, text and gif arrays, get visibility 0 at every
                // refresh. The others get 0 inside their range and 1 outside it.
                if (sticker.timeRange.start >= 0L && sticker.timeRange.end >= 0L) {
                    sDrawable?.setVisibility(0)
                    if (sticker.timeRange.contains(timestampMs)) {
                        sDrawable?.setVisibility(0)
                    } else {
                        sDrawable?.setVisibility(1)
                    }
                } else {
                    sDrawable?.setVisibility(0)
                }
            }
        }

        // Also true for any time below 500, so the overlay is re-sent during the first half second
        // even when no stop is passed.
        return showOverlay || timestampMs < 500L
    }

    internal fun getStickerAndEffectsProcessingListener(): TimelineRenderListener {
        return StickerAndEffectsProcessingListener(this)
    }

    private fun getConcatVideoListener(context: Context): RenderManager.ProgressListener {
        return ConcatVideoListener(this, context)
    }

    private fun getDownloadListener(listener: TimelineRenderListener): TimelineRenderListener {
        return DownloadListener(listener, this)
    }

    /**
     * Reads the "stickers" array; a missing array gives an empty list. Any exception is logged and
     * also gives an empty list, which drops entries already parsed.
     */
    private fun parseStickers(json: JSONObject): List<StickerEntry> {
        val stickerList = CopyOnWriteArrayList<StickerEntry>()
        try {
            val jsonArray = json.optJSONArray("stickers")
            return jsonArray?.let {
                (0 until it.length()).mapTo(ArrayList()) { i ->
                    StickerEntry(it.optJSONObject(i))
                }
            } ?: ArrayList()
        } catch (e: Exception) {
            crashReportingManager.logException(e)
            return stickerList
        }
    }

    internal fun mixAudioTracks(videoPath: String?, mAudios: List<Playable>?, listener: RenderManager.ProgressListener) {
        // Returns the cached mix at once when audio is not dirty and its file still exists; the
        // success path below is what fills that cache.
        if (!stateCache.isAudioDirty() && FileUtils3.fileExists(stateCache.getAudioPath())) {
            listener.onComplete(RenderConfig.Builder(stateCache.getAudioPath()).build())
            return
        }
        // Null or empty input reports an error with an empty path and mixes nothing.
        if (mAudios.isNullOrEmpty()) {
            listener.onError(RenderConfig.Builder("").build(), false)
            return
        }

        val audios = ArrayList<AVUtils.AudioMixInput>()
        for (audio in mAudios) {

            var volume = audio.volume
            // Type-4 audio takes its volume from the matching short tune's meta, defaulting to
            // 1.0; other types keep the Playable's own volume.
            if (audio.mediaType == 4) {
                val shortTune = shortTunes.find { st -> st.tuneId == audio.tuneId }?.tune
                val meta = shortTune?.meta
                volume = meta?.tuneVolume ?: 1.0f
            }

            // Only types 2 and 4 are repeated. The count is capped at StoryObject.MAX_DURATION /
            // 1200, and an overflow is logged and clamped to that cap.
            val count = if (listOf(2, 4).contains(audio.mediaType)) {
                val maxLoopCount = StoryObject.MAX_DURATION / 1200
                var loopCount = if (audio.mediaType == 2) {
                    // Type 2 loops to cover the composition: 15000 ms of video over 4000 ms of
                    // audio gives ceil(3.75) = 4 copies.
                    ceil(composition.duration.toFloat() / audio.duration).toInt()
                } else 1

                if (audio.mediaType == 4) {
                    val playDuration = (audio.timeMapping?.target?.end ?: 0L) - (audio.timeMapping?.target?.start ?: 0L)
                    // Type 4 loops to cover its own target range: a target of 0..9000 with a
                    // playDuration of 4000 gives ceil(2.25) = 3 copies.
                    loopCount = ceil(playDuration.toFloat() / audio.playDuration).toInt()
                }

                if (loopCount > maxLoopCount) {
                    crashReportingManager.logException(Throwable("audio loop count overflow: videoLen - ${composition.duration} audioLen - ${audio.duration}"))
                    maxLoopCount
                } else loopCount
            } else 1
            // The first copy starts at the audio's target start, or 0 when there is no mapping.
            var audioStartTime = audio.timeMapping?.target?.start ?: 0L
            audios.ensureCapacity(audios.size + count)
            for (i in 0 until count) {
                val url = audio.url
                // A copy whose file is missing is skipped and does not move the start time on, so
                // later copies of the same audio are skipped too.
                if (url != null && File(url).exists()) {
                    audios.add(AVUtils.AudioMixInput(url, audio.sourceStart, audio.playDuration, audioStartTime, volume))
                    // Type 4 copies step by playDuration, other copies by the full duration.
                    audioStartTime += if (audio.mediaType == 4) audio.playDuration else audio.duration
                }
            }

        }
        if (videoPath != null) {
            // The audio manager is only prepared when a video path is given; mixing goes ahead
            // either way.
            audioManager.prepare(videoPath, audios, this.volume)
        }
        val outputFile = FileUtils.getOutputFile(storyId.orEmpty(), 14, 7)
        AVUtils.mixAudios(audios, object : AVUtils.Callback {
            override fun onSuccess(path: String) {
                // Storing the path and clearing the audio dirty flag lets the next call take the
                // cached early return.
                stateCache.setAudioPath(path)
                stateCache.setAudioDirty(false)
                listener.onComplete(RenderConfig.Builder(path).build())
            }

            override fun onComplete(error: Boolean) {
                // The mixer's onComplete is forwarded as listener.onError with an empty path and
                // the mixer's flag.
                listener.onError(RenderConfig.Builder("").build(), error)
            }

            override fun onProgress(progress: Int) {
                val progressLong = progress.toLong()
                val calculated = composition.duration * progressLong
                this@RAVTimeline.logDebug("audio progress: $progress calculated ${calculated * 1000 / 100}")
                // Scaled as progress * duration * 1000 / 100, so 50 with a duration of 10000
                // reports 5,000,000; the debug line above logs the same value.
                listener.onProgress(null, progressLong * composition.duration * 1000 / 100)
            }
        }, outputFile)
    }

    private fun renderClipSticker(context: Context, stickerConfig: StickerConfigBase): Drawable2? {
        // The transform is computed against the first track's first item, so a composition with no
        // track or no item throws here. A null transform gives no drawable.
        val stickerRenderConf = MediaItem.computeStickerTransform(
            context, composition.tracks[0].items[0].path, stickerConfig, renderConfig
        ) ?: return null
        val scaleX = stickerRenderConf.scale.x
        val scaleY = stickerRenderConf.scale.y
        // Image and gif stickers draw their media caption and text stickers their path. Any other
        // config type, or a null path, gives no drawable.
        val path: String = when (stickerConfig) {
            is ImageStickerConfig -> {
                stickerConfig.media.caption
            }
            is TextOverlayItem -> {
                stickerConfig.path
            }
            is GifStickerConfig -> {
                stickerConfig.media.caption
            }
            else -> return null
        } ?: return null
        val stickerDrawable = Drawable2d.createWithSource(ImageSource(path))
        stickerDrawable.setTextureType(1)
        stickerDrawable.setTranslation(
            stickerRenderConf.position.x.toDouble(),
            stickerRenderConf.position.y.toDouble(),
            0.0
        )
        stickerDrawable.setScale(scaleX.toDouble(), scaleY.toDouble(), 1.0)
        // Rotation is turned from radians to degrees around the z axis, so π/2 becomes 90.
        stickerDrawable.setRotation(
            0.0,
            0.0,
            (stickerRenderConf.rotation * 180 / Math.PI)
        )
        return stickerDrawable
    }

    private fun clipAt(timeRange: TimeRange) {
        // Trims the composition first, then drops entries that fall outside the range and clears
        // all stickers. The isPendingUpdate setter then calls setDirty(true), so cached concat and
        // render state are discarded.
        composition.trim(timeRange)
        reset(timeRange)
        isPendingUpdate = false
    }

    private fun buildOverlayDrawables(context: Context, listener: EventCallbacks) {

        // The map and the stop list are rebuilt on every call, so drawables from a previous build
        // are no longer refreshed by stopIndexPasses.
        stickerDrawables.clear()

        val imageStickers = getImageStickers()
        stopIndex = 0
        stopTimes = buildStopTimes(stickers.map { it.timeRange })
        // Without a first item on the first track, notifySecond is called and no overlay is built.
        if (composition.tracks.size != 0 && composition.tracks[0].items.size != 0) {
            val videoPath = composition.tracks[0].getItem(0).path
            val size = IntArray(2)
            MediaUtils.getMediaSizeByType(videoPath, size)
            // Only the first item's width is used; it is passed as the size for the text overlay
            // builder.
            val dim = size[0]
            val overlay = Drawable2d()
            overlay.setScale(1.0, 1.0, 1.0)
            for (sticker in imageStickers) {
                val stickerDrawable = renderClipSticker(context, sticker.stickerModel.stickerPositionConfig)
                if (stickerDrawable != null) {
                    stickerDrawables[sticker] = stickerDrawable
                    // Locked on the overlay because text-sticker drawables are added later from
                    // the builder's callback.
                    synchronized(overlay) {
                        // New drawables start at visibility 1, and stopIndexPasses sets their
                        // visibility at the next refresh.
                        stickerDrawable.setVisibility(1)
                        overlay.addChild(stickerDrawable)
                    }
                }
            }

            val textStickers = getTextStickers()

            val stickerConfigs: List<TextOverlayItem> = getTextStickerConfigs()
            if (stickerConfigs.isEmpty()) {
                // With no text stickers the listener is notified synchronously; otherwise it is
                // notified only from the builder callback, after the text drawables have been
                // added.
                listener.notifyFirst(overlay)
            } else {
                // text stickers are drawn once their images are rendered
                AVUtils.buildTextOverlaysAsync(null, stickerConfigs, { _ ->
                    for (textSticker in textStickers) {
                        val stickerDrawable = renderClipSticker(context, textSticker.stickerModel.stickerPositionConfig)
                        if (stickerDrawable != null) {
                            stickerDrawables[textSticker] = stickerDrawable
                            synchronized(overlay) {
                                stickerDrawable.setVisibility(1)
                                overlay.addChild(stickerDrawable)
                            }
                        }
                    }
                    listener.notifyFirst(overlay)
                }, dim)
            }
            return
        }
        listener.notifySecond()
    }

    fun getImageStickers(): List<StickerEntry> {
        // Gif stickers are counted here with image stickers; text stickers are handled separately
        // by getTextStickers.
        return stickers.filter { sticker ->
            sticker.stickerModel.stickerPositionConfig is ImageStickerConfig || sticker.stickerModel.stickerPositionConfig is GifStickerConfig
        }
    }

    // Sorted, distinct start and end times of the given ranges
    private fun buildStopTimes(timeRanges: List<TimeRange>): Array<Long> {
        // Each range gets two slots, for its start and its end.
        val stopTimes = Array<Long>(timeRanges.size * 2) { 0 }
        if (stopTimes.isNotEmpty())
            for ((i, timeRange) in timeRanges.withIndex()) {
                // A full range becomes 0..effective duration. Ranges 1000..3000 and full with a
                // duration of 10000 give [0,1000,3000,10000].
                if (timeRange == TimeRange.full()) {
                    stopTimes[i * 2] = 0
                    stopTimes[i * 2 + 1] = getEffectiveDuration()
                } else {
                    stopTimes[i * 2] = timeRange.start
                    stopTimes[i * 2 + 1] = timeRange.end
                }
            }
        // Shared bounds collapse into one stop, so 0..2000 and 2000..5000 give [0,2000,5000].
        return stopTimes.toList().filterNotNull().distinct().sorted().toTypedArray()
    }

    private fun reset(timeRange: TimeRange) {
        // Audio, scenes, adjustments, filters, transitions, short tunes and particle effects are
        // kept only when their range overlaps the clip; every sticker is dropped.
        audios.retainAll(PlayableOverlapsRange(timeRange))
        val predicate = TimelineClipOverlapsRange(timeRange)
        scenes.retainAll(predicate)
        adjustments.retainAll(predicate)
        filters.retainAll(predicate)
        transitions.retainAll(predicate)
        shortTunes.retainAll(predicate)
        particleEffects.retainAll(predicate)
        stickers.clear()
    }

    internal fun concat(paths: ArrayList<String>, listener: RenderManager.RenderListener) {
        // Concatenation runs on the AsyncTask thread pool, and storyId is passed as the task's
        // parameter.
        FileDownloadListener(paths, FileDownloadCallback(listener))
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, storyId)
    }

    internal fun mixAudioIntoVideo(
        musicOver: AudioEntry,
        videoPath: String,
        listener: RenderManager.RenderListener
    ) {
        // The music is mixed in as a single input at volume 1.0: its start, duration and delay
        // become the source start, play duration and offset, and the output goes to the concat
        // output file.
        AVUtils.mergeAudioWithOffsetToFile(
            videoPath, AVUtils.AudioMixInput(
                musicOver.path.orEmpty(),

                musicOver.playStartMili.toLong(),

                musicOver.playdurationMili.toLong(),

                musicOver.delay.toLong(), 1.0f
            ),
            ProcessingCallback(
                listener
            ), getConcatOutputFile()
        )
    }

    internal fun proceedToConcat(
        count: Int,
        segments: List<MediaItem>,
        listener: RenderManager.RenderListener,
        paths: ArrayList<String>
    ) {
        timelineScope.launch(Dispatchers.Main) {
            // Concatenation starts only on the call where count reaches the number of segments;
            // earlier calls do nothing.
            if (count == segments.size) {
                concat(paths, listener)
            }
        }
    }

    internal fun processMediaItem(mediaItem: MediaItem, listener: RenderManager.RenderCallback) {
        if (mediaItem.mediaType == 2) {
            // Sets bit 0x20 on type 2, giving 34, so an item coming through again is no longer
            // equal to 2.
            mediaItem.mediaType = mediaItem.mediaType or 0x20
        }
        checkTampering(mediaItem)
        // Items that do not need a re-render and are not forced go straight to a music mix or an
        // audio transcode. The others are transcoded through a fresh download fragment.
        if (!reviewPendingRender(mediaItem) && !mediaItem.forceProcess) {
            val musicOver = (mediaItem.source as? MediaItem.AudioSource)?.audioEntry
            if (musicOver != null) { // mix audio and video
                mixAudioIntoVideo(musicOver, mediaItem.path, listener)
            } else {
                convertVideo(mediaItem.path, listener)
            }
            return
        }
        createFragment()
        downloadFragment?.transcode(
            mediaItem.source.mPlayable, 2,
            ReplaceAudioCallback(listener, mediaItem, this)
        )
    }

    private fun reviewPendingRender(mediaItem: MediaItem): Boolean {
        if (!mediaItem.isEdited()) {
            return false
        }
        val outWidth = IntArray(1)
        val trim = AVUtils.needsTranscode(mediaItem.source.mPlayable.url, outWidth, renderConfig)
        val sameDuration = mediaItem.mediaEntry?.let { mediaItem.duration == it.duration } ?: false
        // True only when no transcode width is reported (outWidth stays 0) and the duration
        // changed or a trim is needed. An item without a media entry counts as a changed duration.
        return outWidth[0] == 0 && (!sameDuration || trim)
    }

    fun loadAndDownload(context: Context, listener: TimelineRenderListener) {
        val downloadListener = LoadAndDownloadListener(listener, this)
        // Cleared first so a leftover overlay-processing flag does not abort the coming render.
        isOverlayProcessing = false
        loadEffects(context, object : EffectLoadListener {
            override fun onFailure() {
                download(context, downloadListener)
            }

            override fun onSuccess() {
                download(context, downloadListener)
            }
        })
    }

    fun download(context: Context, listener: TimelineRenderListener) {
        // Resetting the stage restarts the stepped progress at the first entry of progressSteps.
        progressStage = 0
        isOverlayProcessing = false
        // The previous export fragment is released before the new run replaces it.
        removeDownloadFragment()
        renderListener = listener
        listener.onProgress(null, 0L)
        downloadListener = getDownloadListener(listener)
        // Lets transcodeIfNeeded set the share of the first progress stage.
        val updateTranscodeProgressThreshold: (Int) -> Unit = { threshold ->
            progressSteps[0] = threshold
        }
        transcodeIfNeeded(updateTranscodeProgressThreshold, getConcatVideoListener(context))
    }

    private fun transcodeIfNeeded(
        updateThreshold: (Int) -> Unit,
        listener: RenderManager.ProgressListener
    ) {
        val path = concatPath
        // A concatenated file that still exists is reused: the first stage gets 0 percent and the
        // listener completes at once.
        if (path != null && FileUtils3.fileExists(path)) {
            updateThreshold(0)
            listener.onComplete(RenderConfig.Builder(concatPath).build())
        } else {
            // setDirty(true) also clears concatPath and marks the caches dirty before fresh
            // transcoding starts with no scene descriptions.
            setDirty(true)
            updateThreshold(30)
            transcodeAndConcat(null, listener, null)
        }
    }

    /**
     * Only the first segment is started here, on the Dispatchers.Default context. With no segments the
     * listener gets no callback at all.
     */
    fun transcodeAndConcat(
        sceneDescriptions: Array<SceneDescription>?,
        listener: RenderManager.ProgressListener,
        updateMediaItemInterceptor: ((Int) -> Unit)?
    ) {
        isOverlayProcessing = false
        // The composition must have at least a first track, since indexing an empty list throws.
        val segments = composition.tracks[0].items
        val size = segments.size
        val paths = ArrayList<String>()
        // These refs are shared with TranscodeDownloadListener, which advances the scene index,
        // processed count and elapsed time as each segment finishes.
        val sceneIndex = Ref.IntRef()
        val processedCount = Ref.IntRef()
        val elapsed = Ref.LongRef()
        val duration = composition.duration
        // A conflated channel keeps only the newest value, so a slow main thread gets the latest
        // progress rather than a backlog.
        val progressActor = timelineScope.actor<Long>(Dispatchers.Main, Channel.CONFLATED) {
            for (progress in channel) {
                listener.onProgress(null, progress)
            }
        }
        // The first scene description is set before the first segment starts; a null array or
        // missing index leaves it null.
        downloadFragment?.sceneDescription = sceneDescriptions?.getOrNull(sceneIndex.element)
        val downloadListener = TranscodeDownloadListener(
            this, sceneDescriptions, sceneIndex, listener, duration, 10, processedCount, elapsed,
            progressActor, updateMediaItemInterceptor, paths, segments, size
        )
        if (size > 0) {
            timelineScope.launch(Dispatchers.Default) {
                processMediaItem(segments[0], downloadListener)
            }
        }
    }

    private fun removeDownloadFragment() {
        // Does nothing when no fragment exists. The reference is kept, so onTimestampUpdate still
        // passes downloadFragment != null to the effects.
        downloadFragment?.release()
    }

    fun setPollWithCleanup(poll: Poll) {
        clearPoll()
        this.poll = poll
        renderTarget?.setPollConfig(poll.pollConfig)
    }

    private fun createFragment() {
        removeDownloadFragment()
        val fragment = RenderFragment.newInstance(null, null, 2)
        // The export profile has no output path; only its size is set from renderConfig.
        fragment.setExportProfile(RenderConfig.Builder(null).build().also {
            it.width = renderConfig.outputWidth
            it.height = renderConfig.outputHeight
        })
        fragment.setStoryId(storyId)
        // Assigning through the setter also builds the matching DownloadFragmentTarget.
        downloadFragment = fragment
    }

    private fun hasDefaultAdjustment(): Boolean {
        // Reset first so the comparison is against a fresh default; true when any adjustment
        // differs from it by !=.
        DEFAULT_ADJUSTMENT.reset()
        return adjustments.any { it.sceneAdjustment != DEFAULT_ADJUSTMENT }
    }

    internal fun convertVideo(videoPath: String, listener: RenderManager.RenderListener) {
        val file = FileUtils.getOutputFile(storyId.orEmpty(), 20, 7)
        // Without an output file the listener gets an error with a null config and no transcode
        // runs.
        if (file == null) {
            listener.onError(null, false)
        } else {
            AVUtils.transcodeAudio(videoPath, file.absolutePath, ProcessingCallback(listener))
        }
    }

    private fun applyDrawablesAtTime(timestampMs: Long) {
        val changed = stopIndexPasses(timestampMs, stopTimes)
        if (changed) {
            // The overlay is re-sent to both targets only when stopIndexPasses reports a change
            // and an overlay has been built.
            overlayDrawable?.let {
                renderTarget?.setOverlays(it)
                downloadTarget?.setOverlays(it)
            }
        }
    }

    internal fun renderFinalVideo(
        context: Context,
        config: RenderConfig,
        listener: TimelineRenderListener
    ) {

        buildOverlayDrawables(
            context,
            object : EventListenerBase() {
                override fun notifyFirst(vararg data: Any?) {
                    val ovl = data[0] as Drawable2
                    // The watermark is added to the clone, so overlayDrawable and the state cache
                    // keep the overlay without it.
                    val overlays = ovl.clone()
                    if (isTranscodeEnabled && (CreationConfig.config.showLogoOnDownload || isDuet)) {
                        overlays.addChild(createWatermarkDrawable())
                    } else {
                        // When no watermark is added the overlay is marked dirty. This means the
                        // cached overlay file below can only be reused on the watermark branch
                        // with a clean cache.
                        stateCache.setOverlayDirty(true)
                    }
                    overlayDrawable = ovl
                    stateCache.setOverlay(ovl)

                    if (!stateCache.isOverlayDirty()
                        && FileUtils3.fileExists(stateCache.getOverlayPath())
                    ) {
                        config.outputPath = stateCache.getOverlayPath()
                        listener.onComplete(config)
                        return
                    }
                    // Marked clean before the render starts, and the listener gets that state
                    // through applyStateCache.
                    stateCache.setOverlayDirty(false)
                    listener.applyStateCache(stateCache)
                    val renderOverlay = overlays.hasContent()
                    // Checked after the overlay has been marked clean, so a cancelled pass marks
                    // it dirty again and hands that on.
                    if (isOverlayProcessing) {
                        stateCache.setOverlayDirty(true)
                        listener.applyStateCache(stateCache)
                        listener.onError(config, false)
                        return
                    }
                    DEFAULT_ADJUSTMENT.reset()

                    // A fragment render is needed when the overlay has content, any effect list is
                    // non-empty, or any adjustment differs from the default.
                    val hasFx =
                        renderOverlay || arrayOf(particleEffects, filters, scenes, transitions, shortTunes).any { it.isNotEmpty() } || hasDefaultAdjustment()

                    if (hasFx) {
                        createFragment()
                        downloadFragment?.let { fragment ->
                            fragment.setOverlayDrawable(overlays)
                            fragment.setFrameListener(FragmentNotifyingListener(this@RAVTimeline))
                            // The config's output path is both the render input and the source of
                            // the detected media type.
                            fragment.render(config.outputPath, MediaItem.detectMediaType(config.outputPath), 2, ConfigDelegatingListener(listener, config, this@RAVTimeline))
                        }
                    } else {
                        // With nothing to draw, the input config is passed on as the finished
                        // result.
                        listener.onComplete(config)
                    }
                }
            })
    }

    private fun enableOverlay(context: Context) {
        // The old overlay is removed from the preview at once; the rebuilt one replaces it when
        // notifyFirst arrives.
        renderTarget?.setOverlays(null)
        buildOverlayDrawables(context, object : EventListenerBase() {
            override fun notifyFirst(vararg data: Any?) {
                overlayDrawable = data[0] as Drawable2?
                renderTarget?.setOverlays(overlayDrawable)
                // Re-enables sticker refresh in onTimestampUpdate and stop recalculation in
                // seekTo.
                needsRefresh = true
            }
        })
    }

    private fun hideStickers() {
        for (sticker in stickers) {
            // Sets visibility 1 on every sticker drawable, then re-sends the overlay so the
            // preview picks up the change.
            stickerDrawables[sticker]?.setVisibility(1)
        }
        renderTarget?.setOverlays(overlayDrawable)
    }

    fun setOverlaysEnabled(context: Context, enable: Boolean) {
        if (enable) {
            // Rewinding the stop index lets playback refresh sticker visibility from the first
            // stop.
            stopIndex = 0
            enableOverlay(context)
        } else {
            hideStickers()
            renderTarget?.setOverlays(null)
            // Stops onTimestampUpdate from re-applying sticker visibility while overlays are off.
            needsRefresh = false
        }
    }

    private fun recalculateStopIndex(timeStampMs: Long) {
        // Counts the stops strictly before the time, then subtracts one. With stops [0,2000,5000],
        // time 3000 gives index 1, and time 0 gives -1, which makes the next check show the
        // overlay at once.
        if (needsRefresh) {
            stopIndex = 0
            for (stop in stopTimes) {
                if (stop < timeStampMs) {
                    stopIndex++
                }
            }
            stopIndex--
        }
    }

    override fun deepCopy(): RAVTimeline {
        val timeline = RAVTimeline()
        timeline.composition = composition.deepCopy()
        timeline.storyId = storyId
        timeline.filters = filters.deepCopyList()
        timeline.scenes = scenes.deepCopyList()
        timeline.transitions = transitions.deepCopyList()
        timeline.shortTunes = shortTunes.deepCopyList()
        timeline.adjustments.addAll(adjustments.deepCopyList())
        // Only audios whose file still exists are copied.
        val filter = audios.deepCopyList().filter { FileUtils3.fileExists(it.url) }
        timeline.audios.addAll(filter)
        timeline.stickers.addAll(stickers.deepCopyList())
        timeline.particleEffects.addAll(particleEffects.deepCopyList())
        timeline.finalPath = finalPath
        timeline.concatPath = concatPath
        timeline.concatConf = concatConf?.deepCopy()
        // Runs before stateCache is replaced, so the dirty marks it sets land on the new
        // timeline's default cache and are then overwritten by the copied cache. When dirty, it
        // also clears the concatPath set just above.
        timeline.setDirty(isDirty())
        // The copy's stateCache is a separate object, not its defaultStateCache, so
        // endStateOverride on the copy switches back to its own default cache.
        timeline.stateCache = stateCache.deepCopy()
        timeline.volume = volume
        // Assigned after concatPath and setDirty, since both can clear these fields through the
        // concatPath setter.
        timeline.concatPathMd5 = concatPathMd5
        timeline.concatPathTampered = concatPathTampered
        timeline.finalPathMd5 = finalPathMd5
        timeline.isTamperedBeforeSplit = isTamperedBeforeSplit
        timeline.storyType = storyType
        timeline.silentAudioFilePath = silentAudioFilePath
        return timeline
    }

    fun toJson(): JSONObject = toJsonObject()

    companion object {

        // One mutable instance shared by every timeline. Each user resets it before use, so it
        // always holds the default values when compared or sent.
        private val DEFAULT_ADJUSTMENT = SceneAdjustment()

        @JvmStatic
        fun newInstance(renderPipelineConfig: RenderPipelineConfig? = null): RAVTimeline {
            val timeline = RAVTimeline()
            // A null config keeps the CreationConfig default.
            timeline.renderConfig = renderPipelineConfig ?: timeline.renderConfig
            return timeline
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(jObj: JSONObject?): RAVTimeline {
            // A null object gives an empty timeline with default fields.
            val timeline = RAVTimeline()
            if (jObj != null) {
                // optString returns an empty string when the key is missing, so storyId is never
                // null after loading.
                timeline.storyId = jObj.optString("storyId")
                timeline.composition = Composition.fromJson(jObj.optJSONObject("composition"))
                timeline.filters = jObj.optJSONArray("filters")?.let {
                    (0 until it.length()).mapTo(ArrayList()) { i ->
                        FilterEffect(it.optJSONObject(i))
                    }
                } ?: ArrayList()
                timeline.scenes = jObj.optJSONArray("scenes")?.let {
                    (0 until it.length()).mapTo(ArrayList()) { i ->
                        SceneEntry(it.optJSONObject(i))
                    }
                } ?: ArrayList()
                timeline.transitions = jObj.optJSONArray("transitions")?.let {
                    (0 until it.length()).mapTo(ArrayList()) { i ->
                        Transition(it.optJSONObject(i))
                    }
                } ?: ArrayList()
                timeline.shortTunes = jObj.optJSONArray("tunes")?.let {
                    (0 until it.length()).mapTo(ArrayList()) { i ->
                        RavShortTune(it.optJSONObject(i))
                    }
                } ?: ArrayList()
                // Audio entries whose file no longer exists are dropped while loading.
                timeline.audios.addAll(
                    (jObj.optJSONArray("audios")?.let {
                        (0 until it.length()).map { i ->
                            Playable(it.optJSONObject(i))
                        }
                    } ?: ArrayList<Playable>()).filter { FileUtils3.fileExists(it.url) }
                )
                timeline.silentAudioFilePath = jObj.optString("silent_audio_file_path")
                if (jObj.has("poll")) {
                    timeline.poll = Poll(jObj.optJSONObject("poll"))
                }
                // The "stickers" array takes precedence. Otherwise the separate image, text and
                // gif arrays are mapped into entries.
                if (jObj.has("stickers")) {
                    timeline.stickers.addAll(timeline.parseStickers(jObj))
                } else {
                    timeline.stickers.addAll(
                        jObj.optJSONArray("image_stickers")?.let {
                            (0 until it.length()).mapTo(ArrayList()) { i ->
                                val config = ImageStickerConfig(it.optJSONObject(i))
                                // A -1..-1 range marks these stickers as untimed, so
                                // stopIndexPasses gives them visibility 0 at every refresh.
                                StickerEntry(StickerModelMapper.toStickerModel(config), TimeRange(-1L, -1L))
                            }
                        } ?: ArrayList<StickerEntry>()
                    )
                    timeline.stickers.addAll(
                        jObj.optJSONArray("text_stickers")?.let {
                            (0 until it.length()).mapTo(ArrayList()) { i ->
                                val config = TextOverlayItem(it.optJSONObject(i))
                                StickerEntry(StickerModelMapper.toStickerModel(config), TimeRange(-1L, -1L))
                            }
                        } ?: ArrayList<StickerEntry>()
                    )
                    timeline.stickers.addAll(
                        jObj.optJSONArray("gif_stickers")?.let {
                            (0 until it.length()).mapTo(ArrayList()) { i ->
                                val config = GifStickerConfig(it.optJSONObject(i))
                                StickerEntry(StickerModelMapper.toStickerModel(config), TimeRange(-1L, -1L))
                            }
                        } ?: ArrayList<StickerEntry>()
                    )
                }
                // Kept as raw JSON; loadEffects builds the effect objects later.
                timeline.effectsJson = jObj.optJSONArray("particle_effects")
                // The null default makes a missing key load as null, matching toJsonObject, which
                // leaves the key out when the value is null.
                timeline.finalPath = jObj.optString("final_path", null)
                timeline.concatPath = jObj.optString("concat_path", null)
                // A stored config wins. Otherwise one is built from the concat path with source
                // and target both 0..composition duration.
                if (jObj.has("concat_conf")) {
                    timeline.concatConf = Playable(JSONObject(jObj.optString("concat_conf")))
                } else if (timeline.concatPath != null) {
                    val playable = Playable(
                        timeline.concatPath, MediaItem.detectMediaType(timeline.concatPath),
                        ClipRange(
                            TimeRange(0L, timeline.composition.duration),
                            TimeRange(0L, timeline.composition.duration)
                        )
                    )
                    playable.volume = jObj.optDouble("volume", 1.0).toFloat()
                    timeline.concatConf = playable
                }
                if (timeline.concatPath != null && timeline.concatConf != null) {
                    // Through the setter this calls setDirty(false); the is_dirty flag read below
                    // can still turn the timeline dirty.
                    timeline.isPendingUpdate = true
                }
                timeline.stateCache = DirtyStateCache.fromJson(jObj.optJSONObject("is_timeline_ovl_dirty"))
                // Setting dirty here also clears the concatPath loaded above, after concatConf has
                // already been built from it.
                timeline.setDirty(jObj.optBoolean("is_dirty"))
                if (!FileUtils3.fileExists(timeline.concatPath)) {
                    timeline.setDirty(true)
                }
                timeline.volume = jObj.optDouble("volume", 1.0).toFloat()
                // Read after concatPath has been settled, since clearing that path also clears
                // these two fields.
                timeline.concatPathMd5 = jObj.optString(
                    "concat_path_md5",
                    null
                )
                timeline.concatPathTampered = jObj.optBoolean(
                    "is_concat_path_tampered",
                    false
                )
                timeline.finalPathMd5 = jObj.optString("final_path_md5", null)
                // Read after finalPathMd5, whose setter would otherwise reset this flag to false.
                timeline.isTamperedBeforeSplit = jObj.optBoolean(
                    "is_tempered_before_split",
                    false
                )
                timeline.isDirectPost = jObj.optBoolean("is_direct_post", false)
                timeline.storyType = jObj.optInt("story_type", 0)
                // A true duet flag overrides the stored story type with 1.
                if (jObj.has("is_duet_post") && jObj.optBoolean("is_duet_post", false)) {
                    timeline.storyType = 1
                }
            }
            return timeline
        }

        // org.json's put with a null value removes the key, so null paths and checksums are left
        // out and load back as null.
        fun RAVTimeline.toJsonObject(): JSONObject {
            val json = JSONObject()

            try {
                json.put("composition", composition.toJson())
                json.put("storyId", storyId)
                val filtersJson = JSONArray()
                for (filter in filters) {
                    filtersJson.put(filter.toJson())
                }
                json.put("filters", filtersJson)
                val scenesJson = JSONArray()
                for (scene in scenes) {
                    scenesJson.put(scene.toJson())
                }
                json.put("scenes", scenesJson)
                val transitionsJson = JSONArray()
                for (transition in transitions) {
                    transitionsJson.put(transition.toJson())
                }
                json.put("transitions", transitionsJson)
                val tunesJson = JSONArray()
                for (tune in shortTunes) {
                    tunesJson.put(tune.toJson())
                }
                json.put("tunes", tunesJson)
                val audiosJson = JSONArray()
                for (audio in audios) {
                    audiosJson.put(audio.toJson())
                }
                json.put("audios", audiosJson)

                // getStickersJson also drops stickers whose JSON is empty from the live list, so
                // saving changes the timeline.
                json.put("stickers", getStickersJson())
                json.put("silent_audio_file_path", silentAudioFilePath)

                if (poll != null) {
                    json.put("poll", poll?.toJson())
                }

                // Written only when non-empty; on load the array comes back through effectsJson
                // and needs loadEffects.
                if (particleEffects.isNotEmpty()) {
                    val particleEffectsJson = JSONArray()
                    for (effect in particleEffects)
                        particleEffectsJson.put(effect.toJson())

                    json.put("particle_effects", particleEffectsJson)
                }

                if (concatConf != null) {
                    json.put("concat_conf", concatConf?.toJson())
                }

                json.put("final_path", finalPath)
                json.put("concat_path", concatPath)
                json.put("is_dirty", isDirty())
                json.put("volume", volume)
                json.put("is_timeline_ovl_dirty", stateCache.toJson())
                json.put("concat_path_md5", concatPathMd5)
                json.put("is_concat_path_tampered", concatPathTampered)
                json.put("final_path_md5", finalPathMd5)
                json.put("is_tempered_before_split", isTamperedBeforeSplit)
                json.put("is_direct_post", isDirectPost)
                json.put("story_type", storyType)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return json
        }
    }

    fun getStickersJson(): JSONArray {
        // Stickers serializing to an empty object are removed, and the list becomes the one
        // toMutableList returns.
        stickers = stickers.filter { it.toJson().length() > 0 }.toMutableList()
        val stickersJson = JSONArray()
        for (stickerEntry in stickers) {
            stickersJson.put(stickerEntry.toJson())
        }
        return stickersJson
    }

    /**
     * Each getter below returns null for an out-of-range index instead of throwing.
     */
    fun getFilterAt(index: Int): FilterEffect? = filters.getOrNull(index)

    fun getParticleEffectAt(index: Int): ParticleEffect? = particleEffects.getOrNull(index)

    fun getSceneAt(index: Int): SceneEntry? = scenes.getOrNull(index)

    fun getShortTuneAt(index: Int): RavShortTune? = shortTunes.getOrNull(index)

    fun getStickerAt(index: Int): StickerEntry? = stickers.getOrNull(index)

    fun getKeyframe(index: Int): Transition? = transitions.getOrNull(index)

    fun getPostCreationMusic(): List<Playable>? {
        // Returns a list, empty when there is no type-4 audio; it is never null.
        return audios.filter { m -> m.mediaType == 4 }
    }

    fun getVideoAudio(): Playable? {
        return audios.firstOrNull { it.mediaType == 2 }
    }

    fun getVoiceOver(): Playable? {
        return audios.firstOrNull { it.mediaType == 3 }
    }

    fun addFilter(filter: FilterEffect) {
        filters.add(filter)
    }

    fun addParticleEffect(data: ParticleEffect) {
        particleEffects.add(data)
        // The effect is still added; the count over 25 is only logged.
        if (particleEffects.size > 25) {
            crashReportingManager.log("Too many particle effects applied: " + particleEffects.size)
        }
        stateCache.setOverlayDirty(true)
    }

    fun addScene(scene: SceneEntry) {
        scenes.add(scene)
        if (scenes.size > 25) {
            crashReportingManager.log("Too many scenes applied: " + scenes.size)
        }
        stateCache.setOverlayDirty(true)
    }

    /**
     * Unlike the other add methods this does not mark the overlay dirty. It resets the audio
     * manager and rebuilds concatStopTimes, where a type-4 audio without a mapping counts as 0..0.
     */
    fun addShortTune(shortTune: RavShortTune) {
        shortTunes.add(shortTune)
        audioManager.reset()
        val list = getPostCreationMusic()
        if (list != null) {
            concatStopTimes = buildStopTimes(list.map { it.timeMapping?.target ?: TimeRange(0L, 0L) })
        }
    }

    fun addSticker(sticker: StickerEntry) {
        stickers.add(sticker)
    }

    fun addTransition(transition: Transition) {
        transitions.add(transition)
    }

    fun addAudio(playable: Playable, subAudioType: Int) {
        // Audio whose file is missing is ignored without marking anything dirty.
        if (!FileUtils3.fileExists(playable.url)) {
            return
        }
        playable.setAudioType(subAudioType)
        audios.add(playable)
        stateCache.setAudioDirty(true)
    }

    fun clearFilters() {
        filters.clear()
        stateCache.setOverlayDirty(true)
    }

    fun clearParticleEffects() {
        particleEffects.clear()
        stateCache.setOverlayDirty(true)
    }

    fun clearScenes() {
        scenes.clear()
        stateCache.setOverlayDirty(true)
    }

    fun clearTransitions() {
        transitions.clear()
        stateCache.setOverlayDirty(true)
    }

    fun removeShortTuneAudios() {
        // A new list replaces audios, so references held to the old list stop seeing changes.
        audios = audios.filter { it.mediaType != 4 }.toMutableList()
        stateCache.setAudioDirty(true)
        shortTunes.clear()
        stateCache.setOverlayDirty(true)
    }

    fun removeFilter(filter: FilterEffect) {
        if (filters.remove(filter)) {
            stateCache.setOverlayDirty(true)
        }
    }

    fun removeParticleEffect(rpEffect: ParticleEffect) {
        if (particleEffects.remove(rpEffect)) {
            stateCache.setOverlayDirty(true)
        }
    }

    fun removeScene(scene: SceneEntry) {
        if (scenes.remove(scene)) {
            stateCache.setOverlayDirty(true)
        }
    }

    fun removeShortTune(shortTune: RavShortTune) {
        if (shortTunes.remove(shortTune)) {
            audioManager.reset()
            val list = getPostCreationMusic()
            if (list != null) {
                // Here a type-4 audio without a mapping counts as a full range, which
                // buildStopTimes turns into 0..effective duration.
                concatStopTimes = buildStopTimes(list.map { it.timeMapping?.target ?: TimeRange.full() })
            }
            stateCache.setOverlayDirty(true)
        }
    }

    /** The short tunes become [tunes] (the short tune tool's cancel puts its snapshot back). */
    fun replaceShortTunes(tunes: List<RavShortTune>) {
        // A copy is taken, so later changes to the passed list do not reach the timeline.
        shortTunes = CopyOnWriteArrayList(tunes)
        audioManager.reset()
        stateCache.setOverlayDirty(true)
    }

    fun removeSticker(sticker: StickerEntry) {
        // Marks the overlay dirty even when the sticker was not in the list.
        stickers.remove(sticker)
        stateCache.setOverlayDirty(true)
    }

    fun removeTransition(transition: Transition) {
        if (transitions.remove(transition)) {
            stateCache.setOverlayDirty(true)
        }
    }

    fun removeVoiceOverIfAdded() {
        audios.removeAll { m -> m.mediaType == 3 }
        stateCache.setAudioDirty(true)
    }

    fun removePostCreationMusicIfAdded() {
        audios.removeAll { m -> m.mediaType == 4 }
        stateCache.setAudioDirty(true)
    }

    fun setDirty(value: Boolean) {
        dirty = value
        // Only a true value cascades: audio is marked dirty when any audio exists, the overlay is
        // marked dirty, and the cached concat path and pending render are dropped. False only
        // lowers the flag.
        if (value) {
            if (audios.isNotEmpty()) {
                stateCache.setAudioDirty(true)
            }
            stateCache.setOverlayDirty(true)
            concatPath = null
            pendingRender = null
        }
    }

    fun isDirty(): Boolean {
        // Stays true while any media item reports an edit, even after setDirty(false).
        return dirty || getMediaItems().any { it.isEdited() }
    }

    fun hasVideoAudio(): Boolean {
        return audios.any { a -> a.mediaType == 2 }
    }

    fun hasVoiceOver(): Boolean {
        return audios.any { m -> m.mediaType == 3 }
    }

    fun getVolume(): Float = volume

    fun setVolume(volume: Float) {
        this.volume = volume
        // The concatenated playable's volume is kept in step when one exists.
        concatConf?.volume = volume
    }

    fun getFinalSizeMb(): Float {
        val path = finalPath
        return if (FileUtils3.fileExists(path))
            // Bytes divided by 1048576, so 5242880 bytes gives 5.0; -1 when the file is missing.
            File(path!!).length() / 1048576f
        else
            -1f
    }

    fun startStateOverride() {
        // Marks made after this go to the override cache until endStateOverride.
        stateCache = overrideStateCache
    }

    fun endStateOverride() {
        // Dirty flags raised during the override are copied onto the default cache before
        // switching back, and the override cache is then cleared for the next use.
        if (overrideStateCache.isOverlayDirty()) {
            defaultStateCache.setOverlayDirty(true)
        }
        if (overrideStateCache.isAudioDirty()) {
            defaultStateCache.setAudioDirty(true)
        }
        stateCache = defaultStateCache
        overrideStateCache.setOverlayDirty(false)
        overrideStateCache.setAudioDirty(false)
    }

    fun mergeStateCache(dirtyStateCache: DirtyStateCache) {
        // The passed cache writes its state into the default cache, not the active one.
        dirtyStateCache.applyTo(defaultStateCache)
    }

    fun updateProgressTillNow(afterProgressAnimation: () -> Unit) {
        // The threshold is the running total up to the current stage. With steps [30,70,20], stage
        // 0 gives 30, stage 1 gives 100 and stage 2 gives 120; the stage never goes past 2.
        progressThreshold = progressSteps.sliceArray(0..progressStage).sum()
        progressStage = (progressStage + 1).coerceAtMost(2)
        // An unconfined launch starts on the calling thread, so the progress report and the
        // callback run before this method returns unless something suspends.
        timelineScope.launch(Dispatchers.Unconfined) {
            updateProgress(progressThreshold)
            afterProgressAnimation()
        }
    }

    fun checkTampering(mediaItem: MediaItem) {
        // Only audio sources are checked. Once a source is marked tampered it is not checked
        // again, and a blank checksum is logged instead.
        val source = mediaItem.source as? MediaItem.AudioSource
        if (source != null) {
            if (!source.md5.isNullOrBlank()) {
                if (!source.isTampered) {
                    source.isTampered = !FileUtils.verifyMd5(source.md5, source.media.path, true)
                    logDebug("isTampered: ${source.isTampered} for ${source.media.path} and md5 ${source.md5}")
                }
            } else {
                crashReportingManager.logException(IllegalStateException("file MD5 should not be null here"))
            }
        }
    }

    fun updateRenderConfig() {
        val item = getMediaItems().getOrNull(0)
        if (item != null) {
            try {
                // A null video config or any exception keeps the current render config.
                val config = MediaInfoUtils.getVideoConfig(item.path, intArrayOf(0)) ?: return
                renderConfig = RenderPipelineConfig(config.width, config.height)
            } catch (e: Exception) {
                // the current render config is kept
            }
        }
    }

    fun getMediaItems(): List<MediaItem> {
        // Reads the video track of type 4, which may differ from the first track used by
        // getMediaItemAt and getMediaItemCount.
        return composition.getVideoTrack(4)?.items ?: ArrayList()
    }

    fun getTotalDuration(): Long {
        var total = 0L
        for (item in getMediaItems()) {
            // Items without a media entry add 0.
            total += item.mediaEntry?.duration ?: 0
        }
        return total.toLong()
    }

    fun getMediaItemCount(): Int {
        return composition.tracks.getOrNull(0)?.items?.size ?: 0
    }

    fun getMediaItemAt(index: Int): MediaItem? {
        return composition.tracks.getOrNull(0)?.items?.getOrNull(index)
    }

    /** Takes the item at [index] off the first track, the one getMediaItemAt reads. */
    fun removeMediaItem(index: Int) {
        isPendingUpdate = false
        // An out-of-range index throws from removeAt. isPendingUpdate is already set false at this
        // point, which marks the timeline dirty either way.
        composition.tracks.getOrNull(0)?.items?.removeAt(index)
    }

    /** Set once the camera gave up the empty timeline (clearTimeline); media added takes it back. */
    private var discarded = false

    fun isDiscarded(): Boolean = discarded

    /** Marks the empty timeline given up and returns its story id, whose files may then go. */
    fun clearTimeline(): String? {
        discarded = true
        return storyId
    }

    fun addMediaItem(item: MediaItem) {
        isPendingUpdate = false
        discarded = false
        // The item gets this timeline's story id before it joins the type-4 video track. Its
        // mapping is then placed after the item before it.
        item.setStoryId(storyId)
        val track = composition.getVideoTrack(4)
        videoTrack = track
        track?.items?.add(item)
        updateTimeMapping(item)
    }

    fun addMedia(path: String) {
        val mediaType = MediaItem.detectMediaType(path)
        // Images get a fixed 5000 ms; other media are read for their duration.
        val duration = if (FileUtils3.isImage(mediaType)) 5000L else AudioDurationReader.getDuration(path)
        val sourceTimeRange = TimeRange(0L, duration)
        val start = composition.duration
        // The new clip is appended at the end: with a composition of 8000 and a 3000 ms clip, the
        // target is 8000..11000.
        addMedia(path, mediaType, sourceTimeRange, TimeRange(start, sourceTimeRange.duration + start))
    }

    fun addMedia(path: String, mediaType: Int, sourceTimeRange: TimeRange, targetTimeRange: TimeRange) {
        isPendingUpdate = false
        val isVideo = MediaItem.isVideo(mediaType)
        val isAudio = MediaItem.isAudio(mediaType)
        val isImage = MediaItem.isImage(mediaType)
        val currentTimeMillis = System.currentTimeMillis()
        // The media type must pass both the MediaItem and FileUtils3 checks. Video and audio get
        // entry type 3, images get 0, and anything else gets -1 and is not added.
        val (entryType, track) = if (isVideo && FileUtils3.isVideo(mediaType)) {
            videoTrack = composition.getVideoTrack(mediaType)
            3 to videoTrack
        } else if (isImage && FileUtils3.isImage(mediaType)) {
            videoTrack = composition.getVideoTrack(mediaType)
            0 to videoTrack
        } else if (isAudio && FileUtils3.isAudio(mediaType)) {
            audioTrack = composition.getAudioTrack(mediaType)
            3 to audioTrack
        } else {
            -1 to null
        }
        if (entryType != -1) {
            val entry = MediaEntry(path, currentTimeMillis, entryType, sourceTimeRange.duration)
            // The preview start is the source start truncated to Int.
            entry.previewStart = sourceTimeRange.start.toInt()
            val item = MediaItem(entry)
            item.setStoryId(storyId)
            item.timeMapping = ClipRange(sourceTimeRange, targetTimeRange)
            item.mediaType = mediaType
            track?.addItem(item)
        }
    }

    fun setMediaItems(items: List<MediaItem>, mediaType: Int) {
        for (item in items) {
            item.setStoryId(storyId)
        }
        // Types that are neither video, image nor audio leave the tracks unchanged; the items
        // still receive the story id.
        if (!FileUtils3.isVideo(mediaType) && !FileUtils3.isImage(mediaType)) {
            if (FileUtils3.isAudio(mediaType)) {
                val track = composition.getAudioTrack(mediaType)
                audioTrack = track
                track?.setItems(items)
            }
        } else {
            val track = composition.getVideoTrack(mediaType)
            videoTrack = track
            track?.setItems(items)
        }
    }

    /**
     * Places the video track's items one after another (StoryPreparer's step for an AV upload
     * story, type 17, whose items come in without their places).
     */
    fun prepareTimeline() {
        getMediaItems().forEach { updateTimeMapping(it) }
    }

    fun setMediaItems(items: List<MediaItem>) {
        for (item in items) {
            item.setStoryId(storyId)
        }
        // Always replaces the type-4 video track, whatever the items' own types.
        composition.getVideoTrack(4).setItems(items)
    }

    /**
     * The target starts where the previous item's target ends, or at 0 for the first item or one
     * not in the track. If the previous item ends at 4000 and this entry's preview starts at 500
     * and lasts 3000, the source is 500..3500 and the target is 4000..7000.
     */
    fun updateTimeMapping(item: MediaItem) {
        val entry = item.mediaEntry?.let { MediaEntry.copy(it) }
        if (entry != null) {
            val list = composition.tracks.getOrNull(0)?.items
            val start = list?.getOrNull(list.indexOf(item) - 1)?.timeMapping?.target?.end ?: 0L
            val end = entry.previewDuration + start
            val path = item.path
            if (path != null) {
                // The media type is detected again from the path, overwriting any flag such as
                // 0x20 set by processMediaItem.
                item.mediaType = MediaItem.detectMediaType(path)
            }
            item.timeMapping = ClipRange(
                TimeRange(entry.previewStart.toLong(), entry.previewStart.toLong() + entry.previewDuration),
                TimeRange(start, end)
            )
        }
    }

    fun selectMediaItem(index: Int) {
        clipToMediaItem(index)
    }

    fun clipToMediaItem(position: Int): MediaItem? {
        // get throws for an out-of-range position. An item is clipped to its target range, so
        // entries outside it are dropped and all stickers are cleared.
        val item = composition.tracks.getOrNull(0)?.items?.get(position)
        if (item != null) {
            clipAt(item.timeMapping.target)
        }
        isPendingUpdate = false
        return item
    }

    fun updateMediaItem(videoPath: String, mediaItem: MediaItem, listener: RenderManager.RenderCallback) {
        val path = mediaItem.path
        // Media info is loaded for the item's own path; the listener gets the item, both paths,
        // this timeline and the callback.
        MediaInfoUtils.loadMediaInfo(path, Md5CheckListener(mediaItem, videoPath, path, this, listener))
    }

    fun shouldUploadAsOne(isUploadAsOne: Boolean): Boolean {
        val items = composition.tracks.getOrNull(0)?.items
        // Any item carrying music forces a single upload.
        if (items?.any { (it.source as? MediaItem.AudioSource)?.audioEntry != null } == true) {
            return true
        }
        val clipCount = items?.count { it.source is MediaItem.ClipSource } ?: 0
        // With no clip sources the caller's choice stands. With exactly one, a single upload
        // happens only when a local source is also present; with two or more it always happens.
        return when (clipCount) {
            0 -> isUploadAsOne
            1 -> items?.any { it.source is MediaItem.LocalSource } == true
            else -> true
        }
    }

    private fun clearStickersAndFilters() {
        stickers.clear()
        particleEffects.clear()
    }

    private fun clearOverlayLists() {
        // Short tunes are always cleared; audios only when non-empty.
        shortTunes.clear()
        if (audios.isEmpty()) {
            return
        }
        audios.clear()
    }

    private fun getConcatOutputFile(): File? = FileUtils.getOutputFile(storyId.orEmpty(), 20, 7)

    fun getTextStickerConfigs(): List<TextOverlayItem> {
        // The cast holds because getTextStickers keeps only TextOverlayItem configs.
        return getTextStickers().map { it.stickerModel.stickerPositionConfig as TextOverlayItem }
    }

    fun getTextStickers(): List<StickerEntry> {
        return stickers.filter { sticker -> sticker.stickerModel.stickerPositionConfig is TextOverlayItem }
    }

    fun resetTimeline() {
        // Resets the composition, all effect lists, audio, stickers and poll, and sets volume back
        // to 1. Cached paths and dirty flags are left unchanged.
        composition.reset()
        scenes.clear()
        transitions.clear()
        adjustments.clear()
        filters.clear()
        volume = 1f
        clearOverlayLists()
        clearStickersAndFilters()
        poll = null
    }

    // Watermark placed at the top-right corner of the video
    private fun createWatermarkDrawable(): Drawable2 {
        val watermarkPath = AVUtils.writeWatermarkFile()
        val destDim = IntArray(2)
        val vidSize = IntArray(2)
        // The first track's first item must exist, since its size sets the margin.
        MediaUtils.getMediaSizeByType(composition.tracks[0].getItem(0).path, vidSize)
        MediaUtils.getMediaSizeByType(watermarkPath, destDim)
        val width = renderConfig.outputWidth.toFloat()
        val aspect = destDim[1].toFloat() / destDim[0]
        // Works out to 0.25 for any nonzero output width.
        val scaleX = 0.25f * width / width
        val scaleY = scaleX * aspect
        // The margin scales with output width over source video width: 720 over 720 gives 0.07.
        val margin = 0.07f * width / vidSize[0]
        val two = 2f
        // With scaleX 0.25, margin 0.07 and aspect 0.5, start.x = ((1 - 0.125 - 0.07) * 2 - 1) / 2
        // = 0.305 and start.y = (1 - 2 * (1 - 0.0625 - 0.035)) / 2 = -0.4025. Translation comes
        // from the Transform built from these points.
        val start = PointF(((1f - scaleX / two - margin) * two - 1f) / 2f,
            (1f - two * (1f - scaleY / two - aspect * margin)) / 2f)
        val end = PointF(scaleX, scaleY)
        val transform2d = StickerTransformUtils.Transform(start, end, 0.0f)
        val stickerDrawable = Drawable2d.createWithSource(ImageSource(watermarkPath))
        stickerDrawable.setTextureType(1)
        stickerDrawable.setTranslation(
            transform2d.position.x.toDouble(),
            transform2d.position.y.toDouble(),
            0.0
        )
        stickerDrawable.setScale(scaleX.toDouble(), scaleY.toDouble(), 1.0)
        stickerDrawable.setRotation(
            0.0,
            0.0,
            (transform2d.rotation * 180 / Math.PI)
        )
        return stickerDrawable
    }

    /**
     * The scene description is forwarded only when it changes, and a null scene falls back to the
     * default effect. Filter clearing, poll config and the finished download are ignored for export.
     */
    class DownloadFragmentTarget(private val downloadFragment: RenderFragment) : TimelineRenderTarget {
        /**
         * Only the export target tracks the scene; the setter compares the new value first, so
         * repeated assignments leave the fragment alone.
         */
        private var sceneDescription: SceneDescription? = null
            set(value) {
                if (field != value) {
                    field = value
                    downloadFragment.sceneDescription = value
                }
            }

        override fun setOverlays(overlay: Drawable2?) {
            downloadFragment.setOverlays(overlay)
        }

        override fun setScene(scene: SceneEntry?) {
            if (sceneDescription?.effect == scene?.effectModel) return
            val sceneModel = scene?.effectModel ?: EffectFxDefaults.defaultEffect
            sceneDescription = SceneDescription(sceneModel)
        }

        override fun setTransition(transition: Transition?) {
            downloadFragment.setTransition(transition)
        }

        override fun setFilter(filter: FilterEffect?) {
            downloadFragment.setFilter(filter)
        }

        override fun setAdjustment(sceneAdjustment: SceneAdjustment) {
            downloadFragment.setAdjustment(sceneAdjustment)
        }

        /**
         * These three calls are empty so that onTimestampUpdate and clearPoll can treat both
         * targets the same way.
         */
        override fun clearFilters() {}

        override fun setPollConfig(pollConfig: PollConfig?) {}

        override fun onCompleted(config: RenderConfig?) {}
    }

    /**
     * Receives the state that onTimestampUpdate and the overlay methods resolve for a moment in
     * the timeline; the preview and DownloadFragmentTarget both implement it.
     */
    interface TimelineRenderTarget {
        fun setOverlays(overlay: Drawable2?)
        fun setScene(scene: SceneEntry?)
        fun setTransition(transition: Transition?)
        fun setFilter(filter: FilterEffect?)
        fun setAdjustment(sceneAdjustment: SceneAdjustment)
        fun clearFilters()
        fun setPollConfig(pollConfig: PollConfig?)
        /** The download listener hands over the finished download's config. */
        fun onCompleted(config: RenderConfig?)
    }

    interface TimelineRenderListener: RenderManager.RenderCallback {
        /**
         * renderFinalVideo calls this with the active state cache after marking the overlay clean,
         * and again with the dirty mark if overlay processing cut the render short.
         */
        fun applyStateCache(stateCache: DirtyStateCache)
    }
}
