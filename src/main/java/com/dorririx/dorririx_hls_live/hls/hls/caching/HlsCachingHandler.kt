/*
 * Decides whether an HLS stream needs caching and, if so, queues an ExoPlayer download limited to
 * one variant index, the stream key. cacheStream first looks in SimpleCache for a first segment
 * under the playlist's base URI. If it finds one and can parse a key from its path, it stores the
 * key and downloads nothing. Otherwise DownloadHelper prepares the manifest, and the key comes
 * from the shared map or is picked from the connection type. enqueueDownload then hands the
 * request to the Downloader.
 */
package com.dorririx.dorririx_hls_live.hls.hls.caching

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.source.hls.playlist.d_2
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.dorririx.dorririx_hls_live.hls.di.HlsLiveComponentHolder
import com.dorririx.dorririx_hls_live_api.caching.CacheRequest
import com.dorririx.dorririx_hls_live_api.util.BaseUri
import com.dorririx.dorririx_hls_live_api.util.PlaylistUrl
import com.dorririx.dorririx_hls_live_api.util.SegmentUrl
import com.dorririx.dorririx_hls_live_api.util.SelectionStrategy
import com.dorririx.dorririx_hls_live_api.util.StreamUrl
import download.Downloader
import java.io.IOException
import java.net.URI
import java.util.concurrent.ConcurrentHashMap

class HlsCachingHandler(private val simpleCache: SimpleCache) {

    companion object

    /**
     * Holds the variant index per base URI for later lookups. Null keys are never stored because
     * putStreamKey ignores a null receiver.
     */
    private val exoPlayerStreamMap by lazy { ConcurrentHashMap<BaseUri, Int>() }

    /**
     * On first read, each lazy calls componentFactory!!, so the holder must be set up first or
     * this throws. The caching flag is read only once.
     */
    private val cronetEngine by lazy { HlsLiveComponentHolder.componentFactory!!.invoke().cronetEngine() }
    private val isHlsCachingEnable by lazy { HlsLiveComponentHolder.componentFactory!!.invoke().appConfig().hlsCachingEnabled() }

    /**
     * Returns true only when a cached first segment yields a key, and stores that key as a side
     * effect.
     */
    private fun handleCachedStream(url: PlaylistUrl?): Boolean {
        url ?: return false
        val baseUri = url.toBaseUri()
        return findSegmentKey(baseUri).parseStreamKey()?.also { streamKey ->
            putStreamKey(baseUri, streamKey)
        } != null
    }

    private fun SegmentUrl?.parseStreamKey(): Int? {
        val url = this@parseStreamKey?.url() ?: return null
        val uriPath = URI(url).path
        val path = uriPath.split("/").drop(1)
        // Takes the trailing digits of the path segment holding the file, so "/live/v12/0.ts"
        // yields 12. Returns null when that segment does not end in digits or is missing.
        val parent = path.getOrNull(path.size - 2) ?: return null
        return Regex("\\d+$").find(parent)?.value?.toIntOrNull()
    }


    /**
     * Takes the first cache key, in key-set order, that contains the base URL and ends in 0.ts or
     * 1.cmfv. The SegmentUrl wraps null when no key matches.
     */
    private fun findSegmentKey(url: BaseUri?): SegmentUrl {
        return SegmentUrl(
            url?.url().let { baseUrl ->
                simpleCache
                    .keys
                    .filter { key ->
                        key.contains(baseUrl.toString())
                    }.find { key ->
                        key.endsWith("0.ts") || key.endsWith("1.cmfv")
                    }
            }
        )
    }

    private fun List<String>.anyContains(substring: String): Boolean {
        return any { key ->
            key.contains(substring)
        }
    }

    /**
     * Only scheme, host and trimmed path are kept, so URLs that differ only in port or query share
     * one map entry.
     */
    internal fun StreamUrl.toBaseUri(): BaseUri? {
        val url = this.url() ?: return null
        val uri = URI(url)
        val uriPath = uri.path
        // Playlist URLs lose one leading path segment, other stream URLs lose two
        val path = uriPath.split("/").drop(if (this is PlaylistUrl) 1 else 2).joinToString(separator = "/")
        return BaseUri("${uri.scheme}://${uri.host}${path}")
    }




    fun selectVariantIndex(variants: List<d_2.b_2>?): Int? {
        // Raw effective connection type values reported by the engine
        val selectionStrategy: SelectionStrategy = when (cronetEngine?.effectiveConnectionType) {
            -1 -> SelectionStrategy.Middle
            0 -> SelectionStrategy.Middle
            1 -> SelectionStrategy.Last
            2 -> SelectionStrategy.Last
            4 -> SelectionStrategy.Middle
            5 -> SelectionStrategy.First
            else -> SelectionStrategy.Middle
        }
        // With 6 variants, First gives 0, Middle gives 3 and Last gives 5. A null engine falls to
        // the else branch, which is Middle, and a null list gives null in every branch.
        return when (selectionStrategy) {
            SelectionStrategy.First -> variants?.let { if (it.size > 0) 0 else null }
            SelectionStrategy.Middle -> variants?.let { it.size / 2 }
            SelectionStrategy.Last -> variants?.let { it.size - 1 }
        }
    }


    /**
     * Because any .cmfv ending matches, this returns every .cmfv key plus .ts keys ending in 0.ts
     * under the base URL. A null receiver gives an empty list.
     */
    fun BaseUri?.cachedSegments(): List<String> {
        val baseUri = this?.url()
        return baseUri?.let {
            simpleCache.keys.filter { url ->
                url.contains(it) &&
                        (
                                url.endsWith("0.ts") ||
                                        url.endsWith("1.cmfv") ||
                                        url.endsWith("videoinit.cmfv") ||
                                        url.endsWith(".cmfv")
                                )
            }
        } ?: emptyList()
    }

    private fun enqueueDownload(
        cacheRequest: CacheRequest,
        playUri: Uri,
        steamKey: Int?,
        downloader: Downloader
    ) {
        val downloadRequest = DownloadRequest.Builder(cacheRequest.url, playUri)
        // With a key, the request covers only that stream index in groups 0 and 1 of period 0, and
        // the key is recorded for reuse. Without a key, no stream keys are set.
        steamKey?.also { streamKey ->
            val streams = listOf(
                StreamKey(0, 0, streamKey),
                StreamKey(0, 1, streamKey)
            )
            downloadRequest.setStreamKeys(streams)
            PlaylistUrl(cacheRequest.url).toBaseUri().putStreamKey(streamKey)
        }

        downloader.download(downloadRequest.build())
    }

    fun BaseUri?.resolveStreamKey(): Int? {
        // Returns null while caching is off, even if a key is stored. Otherwise the map wins, then
        // a key parsed from the cache, which is then stored.
        if (!isHlsCachingEnable) return null
        return getStreamKey() ?: findSegmentKey(this)
            .parseStreamKey()
            ?.also { steamKey ->
                putStreamKey(steamKey)
            }
    }

    fun BaseUri?.getStreamKey(): Int? = exoPlayerStreamMap[this]

    fun isSingleInitSegment(id: List<String>, firstHandledMediaUrls: List<String>?) =
        (id.anyContains("videoinit.cmfv") || id.anyContains("1.cmfv")) && firstHandledMediaUrls?.size == 1

    fun BaseUri?.putStreamKey(first: Int) {
        this?.let {
            exoPlayerStreamMap[this] = first
        }
    }

    fun cacheStream(
        context: Context,
        cacheRequest: CacheRequest,
        playUri: Uri,
        dataSourceFactory: DataSource.Factory?,
        downloader: Downloader
    ) {
        val cacheUrl = PlaylistUrl(cacheRequest.url)
        // A cached segment whose folder name has no trailing digits still leads to a new download.
        if (handleCachedStream(cacheUrl)) {
            return
        }
        val mediaItem =
            MediaItem.fromUri(cacheUrl.url().toString())

        val downloadHelper = DownloadHelper.forMediaItem(
            context,
            mediaItem,
            DefaultRenderersFactory(context),
            dataSourceFactory
        )
        downloadHelper.prepare(object : DownloadHelper.Callback {
            override fun onPrepared(helper: DownloadHelper) {
                val hlsManifest = helper.manifest as? HlsManifest
                val variants = hlsManifest?.a?.e
                // A key stored earlier takes priority over the connection-based pick, so repeat
                // requests keep the same variant.
                val steamKey = PlaylistUrl(cacheRequest.url)
                    .toBaseUri().getStreamKey()
                    ?: selectVariantIndex(variants)

                enqueueDownload(cacheRequest, playUri, steamKey, downloader)
                downloadHelper.release()
            }

            // The helper is released in both callbacks. On error nothing is queued and the
            // exception is dropped.
            override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                downloadHelper.release()
            }

        })
    }

}
