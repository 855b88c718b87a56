/*
 * Turns player state, position, volume and metadata callbacks into updates on the controller and
 * its weakly held listeners. Buffering start records the time and starts the buffering clock, and
 * ready hands off to handlePlayerReady and then reports the buffering snapshot. playWhenReady
 * changes restart or stop the progress loop by replacing the controller's scope.
 */
package com.dorririx.dorririx_hls_live.hls.hls

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.dorririx.dorririx_hls_live_api.hls.HlsStreamingReason
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

internal class PlayerListener(private val impl: HlsPlayerControllerImpl) : Player.Listener {
    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        // Automatic transitions go to the HLS listener and seeks go to the state listener; other
        // reasons are ignored.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            impl.hlsListenerRef?.get()?.onMediaTransition()
        }
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            impl.stateListenerRef?.get()?.onSeek()
        }
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        super.onTimelineChanged(timeline, reason)
        impl.logger?.logPlayOnTimelineChange(reason)
        // Once the pending index is below the new window count, seekToIndex seeks to that window
        // and plays. Example: a pending index of 2 and a timeline of 3 windows seek to window 2.
        for (i in 0 until timeline.windowCount) {
            if (impl.pendingSeekIndex != null && i == impl.pendingSeekIndex!!) {
                impl.seekToIndex(i)
                impl.pendingSeekIndex = null
            }
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        impl.logger?.logPlaybackState(playbackState)
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                impl.lastBufferTime = System.currentTimeMillis()
                impl.bufferingClock.start()
            }
            Player.STATE_READY -> {
                impl.handlePlayerReady()
                // Report stats for the buffering period that just ended.
                impl.reportBufferingState(impl.bufferingClock.snapshot())
            }
            Player.STATE_ENDED -> {
                impl.hlsListenerRef?.get()?.let {
                    it.onEnded(
                        impl.selectedTrackIndex,
                        HlsStreamingReason.REASON_ENDED
                    )
                }
            }

            else -> {}
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        impl.handlePlayerError(error)
    }

    override fun onVolumeChanged(volume: Float) {
        super.onVolumeChanged(volume)
        impl.logger?.logVolumeChanged(volume)
        // Keeping volumeLevel in step here is what makes setVolume and isMuted agree while a
        // player exists.
        impl.volumeLevel.value = volume
        impl.hlsListenerRef?.get()?.onVolumeChanged(volume)
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        // Cancelling the old scope ends the previous progress loop, and a false value also fails
        // the loop condition.
        impl.buffering = playWhenReady
        impl.scope?.cancel()
        if (playWhenReady) {
            impl.scope = CoroutineScope(Dispatchers.Main)
            impl.startProgressUpdates()
        }
    }

    override fun onMetadata(metadata: Metadata) {
        super.onMetadata(metadata)
        if (!impl.config.isMetadataEnabled()) return
        // Only the first metadata entry is read, and only when it is a text information frame. The
        // true flag separates this ID3 text from SEI text, which the controller delivers with
        // false.
        if (metadata.length() > 0) {
            val frame = metadata[0] as? TextInformationFrame
            frame?.value?.let {
                impl.hlsListenerRef?.get()?.onTextMetadata(it, true)
            }
        }
    }
}
