/*
 * Builds the Koin dependency graph for video playback, covering networking, a shared disk cache
 * with its database and evictor, downloading and format selection, track and stream selection, and
 * the player factory and manager. Every definition is a single, so each type is created once, on
 * first request, and then shared. Constructor arguments are resolved by type from the graph, and
 * getOrNull supplies null where an optional dependency has no definition. An Android Context must
 * already be registered for the cache directory and database provider.
 */
package com.dorririx.injector

import android.content.Context
import androidx.media3.common.PriorityTaskManager
import androidx.media3.database.DatabaseProvider
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.CacheEvictor
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.util.EventLogger
import cache.CacheTracker
import cache.CacheTrackerImpl
import com.melravo.playercore.adaptive.AdaptiveTrackSelector
import com.melravo.playercore.adaptive.BandwidthMeterProvider
import com.melravo.playercore.adaptive.FeedCachingManagerImpl
import com.melravo.playercore.adaptive.HlsStreamSelector
import com.melravo.playercore.adaptive.NoOpCacheManager
import com.melravo.playercore.adaptive.PlayerFactory
import com.melravo.playercore.adaptive.PlayerManagerImpl
import com.melravo.playercore.adaptive.StreamSelector
import com.melravo.playercore.cronet.CronetDataSourceFactory
import com.melravo.playercore.cronet.CronetProvider
import com.melravo.playercore.cronet.DefaultCronetDataSourceFactory
import com.melravo.playercore.utils.ConnectionTypeResolver
import com.melravo.playercore.utils.DownloadDataHolderImpl
import com.melravo.playercore.utils.SegmentDownloadStore
import com.dorririx.common.network.PlayerNetworkConfigProviderImp
import download.CacheDownloader
import download.DefaultFormatSelector
import download.FormatSelector
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import playback.PlayerManager
import org.koin.dsl.module
import playercache.PlayerCache
import app.player.download.StreamCache
import app.player2.BaseVideoPlayer
import app.player2.VideoPlayerConfigProvider

/**
 * Returns a one-element list so callers can load it alongside other module lists.
 */
fun getPlayerModule() = listOf(module {

    single<VideoPlayerConfigProvider> { PlayerNetworkConfigProviderImp() }
    single{ CronetProvider(get(), get()) }
    // This pool is unbounded: it creates threads on demand and reuses idle ones. The same instance
    // is later passed explicitly to the feed caching manager.
    single<ExecutorService> { Executors.newCachedThreadPool() }
    // The cast makes this resolvable only as DatabaseProvider, not as the concrete class.
    single { StandaloneDatabaseProvider(get()) as DatabaseProvider }
    single { ConnectionTypeResolver(get(), get()) }
    single { SegmentDownloadStore(get()) }
    // CacheDownloader below asks for get<StreamCache>(), so it shares this one holder and its
    // segment store.
    single<StreamCache> { DownloadDataHolderImpl(logger = getOrNull(), segmentDownloadStore = get()) }

    // <-----Cache start----->
    single<CacheEvictor> { LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024L) }
    // The evictor above caps cached bytes at 100 * 1024 * 1024 = 104,857,600 (100 MiB) and drops
    // least recently used content first. The L suffix keeps that product a Long. Media3 allows
    // only one SimpleCache per directory at a time, so this must remain a single.
    single { SimpleCache(File(get<Context>().cacheDir, "exampleplayer"), get(), get()) }
    // <-----Cache end----->
    single<AnalyticsListener> { EventLogger() }
    single<PriorityTaskManager> { PriorityTaskManager() }
    single { CacheDownloader(get(), get<StreamCache>()) }
    // When the optional dependency has no definition, getOrNull builds the tracker with null.
    single<CacheTracker> { CacheTrackerImpl(getOrNull()) }
    single<CronetDataSourceFactory> {
        // The final argument is positional, so it is resolved from the constructor's parameter
        // type, unlike the named ones before it.
        DefaultCronetDataSourceFactory(
            context = get(),
            cronetProvider = getOrNull(),
            playerDebugLogger = getOrNull(),
            get()
        )
    }
    single { BandwidthMeterProvider(get(), get(), getOrNull()) }
    // The implementation is picked once, when PlayerCache is first requested. With autoplay
    // enabled nothing is cached; otherwise the feed caching manager is built over the shared
    // SimpleCache, database provider and evictor. Because this is a single, later changes to
    // isAutoplayEnabled do not switch implementations.
    single<PlayerCache> {
        val config = get<VideoPlayerConfigProvider>()
        if (config.isAutoplayEnabled) {
            NoOpCacheManager()
        } else {
            FeedCachingManagerImpl(
                context = get(),
                databaseProvider = get(),
                cache = get(),
                videoPlayerConfigProvider = get(),
                customDataSourceProvider = get(),
                networkTransferListener = get(),
                get<ExecutorService>(),
                cachingHandler = get(),
                priorityTaskManager = get(),
                playerDebugLogger = getOrNull(),
                downloadDataHolder = get(),
                cacheEvictor = get()
            )
        }
    }
    single<FormatSelector> {
        DefaultFormatSelector(
            get(),
            getOrNull<CronetProvider>(),
            get(),
            getOrNull(),
            get(),
            get()
        )
    }
    // The cast registers the selector only under BaseVideoPlayer, so get<AdaptiveTrackSelector>()
    // would not resolve.
    single {
        AdaptiveTrackSelector(
            context = get(),
            logger = getOrNull(),
            videoPlayerConfigProvider = get(),
            bandwidthTrackSelector = get()
        ) as BaseVideoPlayer
    }
    single<StreamSelector> { HlsStreamSelector(getOrNull(), get(), get()) }
    single {
        PlayerFactory(
            get(),
            getOrNull(),
            get(),
            get(),
            getOrNull(),
            get(),
            get(),
            get()
        )
    }

    // All arguments are positional, so each get() takes its type from the matching constructor
    // parameter. The last two may be null.
    single<PlayerManager> {
        PlayerManagerImpl(
            get(), get(), get(), get(), get(), getOrNull(), getOrNull()
        )
    }
})
