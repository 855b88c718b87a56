package loadcontrol

import androidx.media3.common.C
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.DefaultAllocator
import kotlin.math.max
import kotlin.math.min

/**
 * Load control with fixed buffer durations (ms) and a byte target, whose thresholds and loading
 * state subclasses read and change. A targetBufferBytes of -1 lets the selected tracks set the
 * byte target through [calculateTargetBufferBytes].
 */
open class BaseLoadControl(
    protected val allocator: DefaultAllocator,
    minBufferMs: Int,
    maxBufferMs: Int,
    bufferForPlaybackMs: Int,
    bufferForPlaybackAfterRebufferMs: Int,
    private val targetBufferBytesOverwrite: Int,
    protected val prioritizeTimeOverSizeThresholds: Boolean,
    backBufferDurationMs: Int,
    private val retainBackBufferFromKeyframe: Boolean,
) : LoadControl {

    protected val minBufferUs: Long = Util.msToUs(minBufferMs.toLong())
    protected val maxBufferUs: Long = Util.msToUs(maxBufferMs.toLong())
    protected val bufferForPlaybackUs: Long = Util.msToUs(bufferForPlaybackMs.toLong())
    protected val bufferForPlaybackAfterRebufferUs: Long = Util.msToUs(bufferForPlaybackAfterRebufferMs.toLong())
    private val backBufferDurationUs: Long = Util.msToUs(backBufferDurationMs.toLong())

    protected var targetBufferBytes: Int = defaultTargetBufferBytes()
    protected var isLoading: Boolean = false

    private fun defaultTargetBufferBytes(): Int =
        if (targetBufferBytesOverwrite == C.LENGTH_UNSET) MIN_BUFFER_SIZE else targetBufferBytesOverwrite

    override fun onPrepared() = reset(false)

    override fun onTracksSelected(
        parameters: LoadControl.Parameters,
        trackGroups: TrackGroupArray,
        trackSelections: Array<ExoTrackSelection?>,
    ) {
        targetBufferBytes = if (targetBufferBytesOverwrite == C.LENGTH_UNSET) {
            max(MIN_BUFFER_SIZE, calculateTargetBufferBytes(trackSelections))
        } else {
            targetBufferBytesOverwrite
        }
        allocator.setTargetBufferSize(targetBufferBytes)
    }

    override fun onStopped() = reset(true)

    override fun onReleased() = reset(true)

    override fun getAllocator(): Allocator = allocator

    override fun getBackBufferDurationUs(): Long = backBufferDurationUs

    override fun retainBackBufferFromKeyframe(): Boolean = retainBackBufferFromKeyframe

    override fun shouldContinueLoading(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        playbackSpeed: Float,
    ): Boolean {
        val targetBufferBytesReached = allocator.totalBytesAllocated >= targetBufferBytes
        var minBufferUs = this.minBufferUs
        if (playbackSpeed > 1f) {
            minBufferUs = min(Util.getMediaDurationForPlayoutDuration(minBufferUs, playbackSpeed), maxBufferUs)
        }
        if (bufferedDurationUs < max(minBufferUs, 500_000L)) {
            isLoading = prioritizeTimeOverSizeThresholds || !targetBufferBytesReached
        } else if (bufferedDurationUs >= maxBufferUs || targetBufferBytesReached) {
            isLoading = false
        }
        return isLoading
    }

    override fun shouldStartPlayback(
        bufferedDurationUs: Long,
        playbackSpeed: Float,
        rebuffering: Boolean,
        targetLiveOffsetUs: Long,
    ): Boolean {
        val playoutUs = Util.getPlayoutDurationForMediaDuration(bufferedDurationUs, playbackSpeed)
        var minBufferDurationUs = if (rebuffering) bufferForPlaybackAfterRebufferUs else bufferForPlaybackUs
        if (targetLiveOffsetUs != C.TIME_UNSET) {
            minBufferDurationUs = min(targetLiveOffsetUs / 2, minBufferDurationUs)
        }
        return minBufferDurationUs <= 0 ||
            playoutUs >= minBufferDurationUs ||
            (!prioritizeTimeOverSizeThresholds && allocator.totalBytesAllocated >= targetBufferBytes)
    }

    /**
     * Bytes to reserve for the selected tracks.
     */
    protected open fun calculateTargetBufferBytes(trackSelectionArray: Array<ExoTrackSelection?>): Int = 0

    private fun reset(resetAllocator: Boolean) {
        targetBufferBytes = defaultTargetBufferBytes()
        isLoading = false
        if (resetAllocator) {
            allocator.reset()
        }
    }

    private companion object {
        const val MIN_BUFFER_SIZE = 200 * C.DEFAULT_BUFFER_SEGMENT_SIZE
    }
}
