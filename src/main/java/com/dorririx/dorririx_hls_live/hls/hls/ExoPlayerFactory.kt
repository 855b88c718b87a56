/*
 * Builds prepared players and HLS or progressive media sources around one shared bandwidth meter,
 * track selector, cache and priority task manager. Player settings come from the network config's
 * load control values. Media sources choose cached or direct upstream reads by URL type and
 * liveness, then add the optional CMCD step and a load error handler.
 */
package com.dorririx.dorririx_hls_live.hls.hls

import android.content.Context
import com.google.android.exoplayer2.b0_2
import com.google.android.exoplayer2.d4_2
import com.google.android.exoplayer2.j2_2
import com.google.android.exoplayer2.v_2
import com.google.android.exoplayer2.x_2
import com.google.android.exoplayer2.audio.e_2
import com.google.android.exoplayer2.source.a0_2
import com.google.android.exoplayer2.source.s_2
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.h_2
import com.google.android.exoplayer2.util.PriorityTaskManager
import com.dorririx.dorririx_hls_live.hls.di.HlsLiveComponentHolder
import com.dorririx.dorririx_hls_live_api.util.NetworkConfigProvider
import com.dorririx.dorririx_hls_live_api.util.PlayerDebugLogger
import com.dorririx.dorririx_hls_live_api.util.UrlUtil
import controller.HlsPlaylistCustomTags
import i8.g_2
import interceptor.PlaylistTagInterceptor
import interceptor.SeiInterceptor
import interceptor.SeiRetrieval
import network.NetworkUtil
import player.PlayerLoadErrorHandler

/**
 * Factory class for creating and configuring ExoPlayer instances
 */
internal class ExoPlayerFactory(
    private val context: Context,
    private val adpativeTrackIndexProvider: AdaptiveTrackIndexProvider?,
    private val customTrackSelector: CustomTrackSelector,
    private val bandwidthMeterProvider: BandwidthMeterProvider,
    private val debugLogger: PlayerDebugLogger?,
    private val networkConfigProvider: NetworkConfigProvider,
    private val simpleCache: h_2,
    private val priorityTaskManager: PriorityTaskManager
) {

    /**
     * Read on the first createMediaSource call and cached; throws if the component provider is
     * still null at that point.
     */
    private val isCmcdEnable by lazy {
        HlsLiveComponentHolder.componentProvider!!.invoke().hlsLiveConfig().isCmcdEnabled()
    }

    /**
     * Creates and configures a new ExoPlayer instance
     */
    fun createPlayer(): b0_2 {
        val audioAttributes = e_2.e_3()
            .f(1)
            .c(3)
            .a()

        // createBuilder already calls v with these attributes and false; this call passes true.
        return createBuilder()
            .w(bandwidthMeterProvider.bandwidthMeter)
            .A(customTrackSelector)
            .x(createLoadControl())
            .v(audioAttributes, true)
            .z(priorityTaskManager)
            .k().apply {
                // The player is prepared before any media is attached here, and its repeat mode is
                // set to 1.
                prepare()
                repeatMode = 1
            }
    }

    private fun createBuilder(
        rendersFactory: d4_2 = x_2(context)
    ): b0_2.b_2 {
        val audioAttributes = e_2.e_3()
            .f(1)
            .c(3)
            .a()

        return b0_2.b_2(context, rendersFactory)
            .v(audioAttributes, false)
    }

    fun createMediaSource(url: String, hlsPlaylistCustomTags: HlsPlaylistCustomTags,
                          seiRetrieval: SeiRetrieval,
                          isLive:Boolean?,
                          getUpstreamSourceFactory : () -> com.google.android.exoplayer2.upstream.a_2.a_3
    ) =
        j2_2.c_2().i(url).d(url).a().let { item ->
            if(UrlUtil.isHlsUrl(url)) { // HLS stream
                // Only an explicit true counts as live: live HLS reads go straight to the upstream
                // factory, while false or null reads through the shared cache.
                val mediaSource = if(isLive == true){
                    getUpstreamSourceFactory.invoke()
                }else{
                    createCacheFactory(getUpstreamSourceFactory())
                }
                // The HLS factory gets the SEI retrieval, the adaptive track index provider and
                // the custom tags, each wrapped in its own object, then f(true).
                HlsMediaSource.Factory(mediaSource)
                    .i(
                        SeiInterceptor(seiRetrieval)
                    ).l(
                        ImageStickerConfig(adpativeTrackIndexProvider)
                    )
                    .k(
                        PlaylistTagInterceptor(hlsPlaylistCustomTags)
                    )
                    .f(true)
            }else { // other urls use a progressive media source
                // Non-HLS URLs always go through the cache; both branches then share the CMCD
                // step, the load error handler and the same media item.
                a0_2.b_2(createCacheFactory(getUpstreamSourceFactory()))
            }.applyCmcd().d(
                PlayerLoadErrorHandler(context)
            ).b(item)
        }

    /**
     * Returns the receiver, calling a only when CMCD is enabled, so it can sit in the builder
     * chain.
     */
    private fun s_2.applyCmcd() = apply {
        if(isCmcdEnable) a(g_2.a_2.a)
    }

    fun getLoadErrorPolicy(): m6.b_2? = null

    /**
     * Each call makes a new cache factory over the shared cache, reading through the given
     * upstream and sharing the player's priority task manager.
     */
    private fun createCacheFactory(upStreamSource : com.google.android.exoplayer2.upstream.a_2.a_3)
    = com.google.android.exoplayer2.upstream.cache.a_2.c_2()
        .i(simpleCache)
        .m(upStreamSource)
        .j(FileDataSource.b_2())
        .k(null)
        .n(priorityTaskManager)
        .l(2)


    /**
     * Buffer durations are re-read from the network config for each new player.
     */
    private fun createLoadControl(): v_2 {
        val info = networkConfigProvider.loadControlConfig();
        return v_2.a_2()
            .b(info.minBufferMs(), info.maxBufferMs(), info.bufferForPlaybackMs(), info.bufferForPlaybackAfterRebufferMs())
            .a()
    }

    fun hasNetworkAccess(): Boolean = NetworkUtil.hasNetworkAccess(context)
}
