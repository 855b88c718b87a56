package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import callbacks.EventCallbacks
import camerahost.CameraHost
import com.dorririx.R
import com.dorririx.creation.RAVFoundation.datatracker.DataTracker
import com.dorririx.creation.av.mediaplayer.FileDataSource2
import com.dorririx.creation.av.mediaplayer.MediaPlayer2
import com.dorririx.creation.av.players.ExoMediaPlayer
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.cameraFragmentHelpers.CameraFragmentActionsListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconListener
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconTouchListener
import java.io.File

/**
 * A camera mode that records the user against another story's video (a react, story type 2):
 * the reacted video (the story's duet link) plays while the user records, each take is laid on
 * the story's timeline, and the story may not run longer than that video. The camera screen hosts
 * it and reaches it through BaseCameraModeFragment; it reaches the camera through the host's
 * interfaces (CameraHost.Callback, TimelineProvider, RecordIconListener,
 * CameraFragmentActionsListener). Subclasses bind their own views and the story's data.
 */
abstract class BaseReactFragment : BaseCameraModeFragment(), View.OnClickListener {

    private var contentRoot: View? = null
    private var titleView: TextView? = null
    private var mediaPlayer: MediaPlayer2? = null
    private var playing = false
    private var recording = false
    private var playSpeed = 1.0f
    private var oneXSpeed = true

    /** The mode's name on the camera screen. */
    abstract fun getTitleRes(): Int

    /** Reads what the mode needs from the story once its views are made. */
    protected abstract fun loadStoryData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_react, container, false)
        contentRoot = root
        // Bound before onViewCreated, so a subclass may use its views there before calling super.
        bindViews()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView?.setText(getTitleRes())
        setupClickListeners()
        loadStoryData()
    }

    override fun onStop() {
        super.onStop()
        setPlaying(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mediaPlayer?.release()
        mediaPlayer = null
        playing = false
        contentRoot = null
    }

    fun getContentRoot(): View = contentRoot!!

    protected open fun bindViews() {
        titleView = getContentRoot().findViewById(R.id.react_title)
    }

    protected open fun setupClickListeners() {
        titleView?.setOnClickListener(this)
    }

    /** A tap on the title plays or pauses the reacted video while no take is running. */
    override fun onClick(clickedView: View?) {
        if (clickedView?.id == R.id.react_title && !recording) setPlaying(!playing)
    }

    // The camera screen, through what it implements.

    fun getStoryObject(): StoryObject? = (parentFragment as? CameraHost.Callback)?.getStoryObject()

    fun getDataTracker(): DataTracker? = getStoryObject()?.dataTracker

    fun getRecordIconListener(): RecordIconTouchListener? =
        (parentFragment as? RecordIconListener)?.getRecordIconListener()

    // The reacted video.

    /** The reacted video's player, made on first use from the duet link's video file. */
    fun getMediaPlayer(): MediaPlayer2? {
        mediaPlayer?.let { return it }
        val path = getStoryObject()?.duetInfo?.getHighResVideoPath() ?: return null
        return ExoMediaPlayer().also {
            it.setDataSource(FileDataSource2(File(path)))
            it.setAudioEnabled(!isAudioDisabled())
            it.prepare()
            mediaPlayer = it
        }
    }

    /** Whether the reacted video plays muted; the mode may keep its sound. */
    open fun isAudioDisabled(): Boolean = true

    /**
     * Plays or pauses the reacted video. False when nothing changed: no video, or it already
     * stands so.
     */
    open fun setPlaying(isPlay: Boolean): Boolean {
        val player = mediaPlayer ?: return false
        if (playing == isPlay) return false
        if (isPlay) player.start() else player.pause()
        playing = isPlay
        return true
    }

    open fun onVolumeChanged(volume: Float) {
        mediaPlayer?.setVolume(volume)
    }

    /** The camera's recording speed changed; the video follows it on refreshSpeed. */
    open fun onSpeedChanged(speed: Float) {
        playSpeed = speed
    }

    fun setNormalSpeed(normal: Boolean) {
        oneXSpeed = normal
    }

    fun isOneXSpeed(): Boolean = oneXSpeed

    fun refreshSpeed() {
        mediaPlayer?.setPlaybackSpeed(playSpeed)
    }

    // The story's time, in ms.

    /**
     * The reacted video's length: its segments' as the duet link gives them, else the player's.
     */
    fun getTotalDuration(): Long {
        val segments = getStoryObject()?.duetInfo?.getSegments()
        if (!segments.isNullOrEmpty()) return segments.sumOf { it.duration }
        return (mediaPlayer?.getDuration() ?: 0).coerceAtLeast(0).toLong()
    }

    /** Where the reacted video stands. */
    open fun getElapsedTime(): Long = mediaPlayer?.getCurrentPosition() ?: 0L

    /** The least time a new take needs before the story's end. */
    fun getSegmentBuffer(): Long = SEGMENT_BUFFER_MS

    override fun getMaxDuration(): Int = getTotalDuration().toInt()

    open fun hasExceededDuration(): Boolean = getElapsedTime() + getSegmentBuffer() > getMaxDuration()

    /** 0 goes on; any other value ends the take (as BaseCameraModeFragment.shouldStopRecording). */
    open fun computeRemainingTime(timeStampMs: Long, remainingStoryDuration: Int): Int =
        super.shouldStopRecording(timeStampMs, remainingStoryDuration)

    // Takes.

    /** Starts a take through the camera, unless less than the segment buffer is left of the video. */
    open fun startRecording() {
        if (hasExceededDuration()) return
        (parentFragment as? CameraFragmentActionsListener)?.requestCapture()
    }

    /** The camera recorded a take. */
    open fun onMediaItemAdded(mediaItemToPass: MediaItem) {
        recording = false
    }

    open fun removeLastSegment() {
        val timeline = getTimeline() ?: return
        val count = timeline.getMediaItemCount()
        if (count > 0) timeline.removeMediaItem(count - 1)
    }

    /** A react keeps the reacted video's sound: music added after creation goes. */
    open fun removePostCreationMusic() {
        getTimeline()?.removePostCreationMusicIfAdded()
    }

    /** Drops every take and puts the video back to its start. */
    open fun onReset() {
        val timeline = getTimeline()
        if (timeline != null) repeat(timeline.getMediaItemCount()) { timeline.removeMediaItem(0) }
        recording = false
        setPlaying(false)
        mediaPlayer?.seekToPosition(0L)
    }

    /** The countdown before a take: each tick, or -2 as it starts and -1 as it ends. */
    open fun onTimerTick(millisUntilFinished: Long) {}

    /** The countdown is over: the video stands where the story ends, so the take starts in step. */
    open fun onPreviewEnd() {
        mediaPlayer?.seekToPosition(getElapsedTime())
    }

    open fun setControlsEnabled(enable: Boolean) {
        titleView?.isEnabled = enable
    }

    // What the camera asks of its mode.

    override fun defaultCameraMode(): CameraMode = CameraMode.MODE_DUET

    override fun hasMedia(): Boolean = (getTimeline()?.getMediaItemCount() ?: 0) > 0

    override fun addMediaItem(mediaItem: MediaItem, listener: EventCallbacks?) {
        onMediaItemAdded(mediaItem)
        listener?.notifyFirst()
    }

    override fun onClipDeleted() = removeLastSegment()

    override fun clearRecording() = onReset()

    override fun onProceed() = removePostCreationMusic()

    override fun isRecordingInProgress(): Boolean = recording

    override fun triggerRecord() = startRecording()

    override fun onRecordingStarted() {
        recording = true
        setPlaying(true)
    }

    override fun onRecordingStopped() {
        recording = false
        setPlaying(false)
    }

    override fun shouldStopRecording(timestampMs: Long, remainingStoryDuration: Int): Int =
        computeRemainingTime(timestampMs, remainingStoryDuration)

    override fun onCountdownTick(millisUntilFinished: Long) = onTimerTick(millisUntilFinished)

    override fun onCountdownFinished() = onPreviewEnd()

    override fun onCameraUiEnabled(enable: Boolean) = setControlsEnabled(enable)

    override fun setRecordingSpeed(speed: Float) = onSpeedChanged(speed)

    companion object {
        private const val SEGMENT_BUFFER_MS = 1000L
    }
}
