/*
 * Decides whether the player keeps fetching media, using a base load control built with fixed
 * thresholds. shouldContinueLoading compares the buffered time and the allocator's bytes against
 * limits. calculateTargetBufferBytes sets the byte limit by adding up a size for each selected
 * track's type, taken from bufferSizeForTrackType.
 */
package buffering

import androidx.media3.common.util.Util
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.DefaultAllocator
import com.dorririx.libVideoPlayerImp.VideoPlayerLogger
import kotlin.math.min
import loadcontrol.BaseLoadControl

/**
 * Load control with fixed buffer thresholds. Unless [loadSuppressed] is set, loading stops
 * once the buffered duration reaches the low water mark.
 */
class PlaybackLoadControl(
    private val videoPlayerLogger: VideoPlayerLogger,
) : BaseLoadControl(
    DefaultAllocator(true, 32 * 1024),
    2_000,
    4_500,
    500,
    2_000,
    -1,
    true,
    0,
    false
) {

    /**
     * Mutable from outside, and read on each shouldContinueLoading call, so a change applies from
     * the next call.
     */
    var loadSuppressed = false

    override fun shouldContinueLoading(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        playbackSpeed: Float,
    ): Boolean {
        // Bytes currently held by the allocator, compared against the target that
        // calculateTargetBufferBytes produced.
        val targetBufferSize: Int = allocator.totalBytesAllocated
        val targetBufferBytesReached = targetBufferSize >= targetBufferBytes
        var bufferLowWaterMarkUs = minBufferUs
        // Faster playback uses up media quicker, so the mark is scaled to media time: a 2 s mark
        // at speed 2.0 becomes 4 s, capped at maxBufferUs.
        if (playbackSpeed > 1.0f) {
            bufferLowWaterMarkUs = min(
                Util.getMediaDurationForPlayoutDuration(bufferLowWaterMarkUs, playbackSpeed),
                maxBufferUs
            )
        }

        // Between the mark and maxBufferUs, with bytes under target, neither branch runs and
        // isLoading keeps its previous value.
        if (bufferedDurationUs < bufferLowWaterMarkUs) {
            isLoading = prioritizeTimeOverSizeThresholds || !targetBufferBytesReached
        } else if (bufferedDurationUs >= maxBufferUs || targetBufferBytesReached) {
            isLoading = false
        }

        if (loadSuppressed.not() && bufferedDurationUs >= bufferLowWaterMarkUs) {
            // Logs the decision made by the branches above, before it is overwritten.
            videoPlayerLogger.logLoadingState(isLoading, bufferedDurationUs)
            isLoading = false
        }

        return isLoading
    }

    override fun calculateTargetBufferBytes(
        trackSelectionArray: Array<ExoTrackSelection?>,
    ): Int {
        var targetBufferSize = 0
        // Sums a per-type size over every non-null slot, so an array of only nulls yields zero.
        for (i in trackSelectionArray.indices) {
            // Unselected slots reserve nothing.
            trackSelectionArray[i]?.let {
                targetBufferSize += bufferSizeForTrackType(it.trackGroup.type)
            }
        }
        return targetBufferSize
    }

    /**
     * Returns the number of bytes to reserve for a renderer of the given track type.
     */
    protected fun bufferSizeForTrackType(trackType: Int): Int {
        // Any type not listed throws IllegalArgumentException, and that exception propagates out
        // of calculateTargetBufferBytes.
        return when (trackType) {
            2 -> 2097152
            1 -> 589824
            3 -> 65536
            5 -> 65536
            0 -> 2752512
            6 -> 65536
            -2 -> 0
            else -> throw IllegalArgumentException()
        }
    }

    private companion object
}
