package com.melravo.playercore.exoplayer

import android.net.Uri
import androidx.media3.exoplayer.hls.HlsDataSourceFactory
import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistTracker
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.ParsingLoadable
import com.melravo.playercore.adaptive.StreamSelector

/**
 * media3's playlist tracker, whose first media playlist is the variant the trackPrioritizer
 * picks (media3 starts with the first listed variant; without a prioritizer the order is kept).
 */
class AdaptiveHlsPlaylistTracker(
    dataSourceFactory: HlsDataSourceFactory,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    playlistParserFactory: HlsPlaylistParserFactory,
    cmcdConfiguration: CmcdConfiguration?,
) : HlsPlaylistTracker {

    var trackPrioritizer: StreamSelector? = null

    private val tracker = DefaultHlsPlaylistTracker(
        dataSourceFactory,
        loadErrorHandlingPolicy,
        PrioritizingParserFactory(playlistParserFactory),
        cmcdConfiguration,
    )

    private inner class PrioritizingParserFactory(
        private val factory: HlsPlaylistParserFactory,
    ) : HlsPlaylistParserFactory {
        override fun createPlaylistParser(): ParsingLoadable.Parser<HlsPlaylist> {
            val parser = factory.createPlaylistParser()
            return ParsingLoadable.Parser { uri, inputStream ->
                val playlist = parser.parse(uri, inputStream)
                if (playlist is HlsMultivariantPlaylist) playlist.withSelectedVariantFirst() else playlist
            }
        }

        override fun createPlaylistParser(
            multivariantPlaylist: HlsMultivariantPlaylist,
            previousMediaPlaylist: HlsMediaPlaylist?,
        ): ParsingLoadable.Parser<HlsPlaylist> =
            factory.createPlaylistParser(multivariantPlaylist, previousMediaPlaylist)
    }

    private fun HlsMultivariantPlaylist.withSelectedVariantFirst(): HlsMultivariantPlaylist {
        val selector = trackPrioritizer ?: return this
        if (variants.isEmpty()) return this
        val selectedUri = selector.selectUri(variants)
        val selected = variants.firstOrNull { it.url == selectedUri } ?: return this
        val reordered = listOf(selected) + variants.filter { it !== selected }
        return HlsMultivariantPlaylist(
            baseUri, tags, reordered, videos, audios, subtitles, closedCaptions, muxedAudioFormat,
            muxedCaptionFormats, hasIndependentSegments, variableDefinitions, sessionKeyDrmInitData,
        )
    }

    override fun start(
        initialPlaylistUri: Uri,
        eventDispatcher: MediaSourceEventListener.EventDispatcher,
        primaryPlaylistListener: HlsPlaylistTracker.PrimaryPlaylistListener,
    ) = tracker.start(initialPlaylistUri, eventDispatcher, primaryPlaylistListener)

    override fun stop() = tracker.stop()

    override fun addListener(listener: HlsPlaylistTracker.PlaylistEventListener) = tracker.addListener(listener)

    override fun removeListener(listener: HlsPlaylistTracker.PlaylistEventListener) = tracker.removeListener(listener)

    override fun getMultivariantPlaylist(): HlsMultivariantPlaylist? = tracker.multivariantPlaylist

    override fun getPlaylistSnapshot(url: Uri, isForPlayback: Boolean): HlsMediaPlaylist? =
        tracker.getPlaylistSnapshot(url, isForPlayback)

    override fun getInitialStartTimeUs(): Long = tracker.initialStartTimeUs

    override fun isSnapshotValid(url: Uri): Boolean = tracker.isSnapshotValid(url)

    override fun maybeThrowPrimaryPlaylistRefreshError() = tracker.maybeThrowPrimaryPlaylistRefreshError()

    override fun maybeThrowPlaylistRefreshError(url: Uri) = tracker.maybeThrowPlaylistRefreshError(url)

    override fun refreshPlaylist(url: Uri) = tracker.refreshPlaylist(url)

    override fun isLive(): Boolean = tracker.isLive

    override fun excludeMediaPlaylist(playlistUrl: Uri, exclusionDurationMs: Long): Boolean =
        tracker.excludeMediaPlaylist(playlistUrl, exclusionDurationMs)
}
