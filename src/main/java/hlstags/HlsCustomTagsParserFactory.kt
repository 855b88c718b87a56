package hlstags

import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistParserFactory
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory
import androidx.media3.exoplayer.upstream.ParsingLoadable
import playback.HlsPlaylistCustomTags

/**
 * Parses HLS playlists as media3 does, then applies the custom tags: with a seekToPos, each media
 * playlist starts precisely at that offset (as an EXT-X-START tag would set it).
 */
class HlsCustomTagsParserFactory(
    private val customTags: HlsPlaylistCustomTags,
) : HlsPlaylistParserFactory {

    private val defaultFactory = DefaultHlsPlaylistParserFactory()

    override fun createPlaylistParser(): ParsingLoadable.Parser<HlsPlaylist> =
        withCustomTags(defaultFactory.createPlaylistParser())

    override fun createPlaylistParser(
        multivariantPlaylist: HlsMultivariantPlaylist,
        previousMediaPlaylist: HlsMediaPlaylist?,
    ): ParsingLoadable.Parser<HlsPlaylist> =
        withCustomTags(defaultFactory.createPlaylistParser(multivariantPlaylist, previousMediaPlaylist))

    private fun withCustomTags(parser: ParsingLoadable.Parser<HlsPlaylist>): ParsingLoadable.Parser<HlsPlaylist> {
        val startOffsetUs = customTags.seekToPos ?: return parser
        return ParsingLoadable.Parser { uri, inputStream ->
            val playlist = parser.parse(uri, inputStream)
            if (playlist is HlsMediaPlaylist) playlist.startingAt(startOffsetUs) else playlist
        }
    }

    private fun HlsMediaPlaylist.startingAt(startOffsetUs: Long) = HlsMediaPlaylist(
        playlistType, baseUri, tags, startOffsetUs, /* preciseStart = */ true, startTimeUs,
        hasDiscontinuitySequence, discontinuitySequence, mediaSequence, version, targetDurationUs,
        partTargetDurationUs, hasIndependentSegments, hasEndTag, hasProgramDateTime,
        protectionSchemes, segments, trailingParts, serverControl, renditionReports, interstitials,
    )
}
