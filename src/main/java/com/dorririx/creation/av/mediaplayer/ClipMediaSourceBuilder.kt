package com.dorririx.creation.av.mediaplayer

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.FileDataSource
import java.io.File

/** One source that plays the clips one after another, each cut to its window. */
object ClipMediaSourceBuilder {

    fun buildMediaSource(clips: List<MediaClip>): MediaSource {
        val factory = ProgressiveMediaSource.Factory(FileDataSource.Factory())
        val sources = clips.sortedBy { it.index }.map { clip ->
            val source = factory.createMediaSource(MediaItem.fromUri(Uri.fromFile(File(clip.path))))
            // The clipping source counts µs
            ClippingMediaSource(source, clip.startMs * 1000, clip.endMs * 1000)
        }
        return ConcatenatingMediaSource(*sources.toTypedArray())
    }
}
