/*
 * Holds helpers for media playback: a progress percentage, an ExoPlayer builder that wires in the
 * caller's media source factory, load control and bandwidth meter, and a null-tolerant
 * file-existence check on a path string.
 */
package app.media.exo

import android.content.Context
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import java.io.File

/**
 * Returns 0 unless both times are positive; for example 30 of 120 gives 30/120·100 + 0.5 = 25.5,
 * and a current time past the max can exceed 100.
 */
fun progressPercent(currentTime: Long, maxTime: Long): Float = if (currentTime > 0 && maxTime > 0) currentTime.toFloat() / maxTime * 100 + 0.5f else 0f

fun createExoPlayer(
    context: Context,
    mediaDataSourceFactory: MediaSource.Factory,
    loadController: LoadControl,
    defaultBandwidthMeter: DefaultBandwidthMeter,
): ExoPlayer {
    val renderersFactory = DefaultRenderersFactory(context)
    val trackSelector = DefaultTrackSelector(context)

    // The track selector and renderers factory are new for every call, while the bandwidth meter
    // and load control come from the caller.
    return ExoPlayer.Builder(context, renderersFactory)
        .setMediaSourceFactory(mediaDataSourceFactory)
        .setTrackSelector(trackSelector)
        .setBandwidthMeter(defaultBandwidthMeter)
        .setLoadControl(loadController)
        .build()
}

/**
 * A null path returns false without touching the file system.
 */
fun String?.fileExists(): Boolean = this?.run { File(this).exists() } ?: false
