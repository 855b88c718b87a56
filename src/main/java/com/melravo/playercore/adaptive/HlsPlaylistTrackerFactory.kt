/*
 * Supplies HLS media sources with AdaptiveHlsPlaylistTracker instances that carry the shared
 * StreamSelector as their track prioritizer.
 */
package com.melravo.playercore.adaptive

import androidx.media3.exoplayer.hls.HlsDataSourceFactory
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.melravo.playercore.exoplayer.AdaptiveHlsPlaylistTracker

class HlsPlaylistTrackerFactory(private val adaptiveTrackIndexProvider: StreamSelector?) : HlsPlaylistTracker.Factory {

    override fun createTracker(
        dataSourceFactory: HlsDataSourceFactory,
        loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
        playlistParserFactory: HlsPlaylistParserFactory,
        cmcdConfiguration: CmcdConfiguration?
    ): HlsPlaylistTracker {
        val tracker = AdaptiveHlsPlaylistTracker(dataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory, cmcdConfiguration)
        // A new tracker is built on every call, and each is given the same provider; a null
        // provider is passed through as is.
        tracker.trackPrioritizer = adaptiveTrackIndexProvider
        return tracker
    }
}
