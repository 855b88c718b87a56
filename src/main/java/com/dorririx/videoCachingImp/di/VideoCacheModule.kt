/*
 * Supplies the Dagger bindings for video caching. An HTTP/1.1 OkHttp client with a timing
 * interceptor backs an HTTP data source factory that sends a user agent and the app version. That
 * factory, a bandwidth meter and the app's Cache are then combined into a VideoCachingManagerImpl,
 * which is exposed as MediaCache.
 */
package com.dorririx.videoCachingImp.di

import android.content.Context
import android.content.pm.PackageManager
import android.util.ArrayMap
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import media.cache.MediaCache
import com.dorririx.videoCachingImp.NetworkTimingInterceptor
import com.dorririx.videoCachingImp.VideoCachingManagerImpl
import dagger.Module
import dagger.Provides
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.common.util.Util
import okhttp3.OkHttpClient
import okhttp3.Protocol
import useragent.toSafeUserAgent

@Module
class VideoCacheModule {
    private val threadName = "CacheHandlerThread"

    private val maxCacheSize: Long = 1024L

    /**
     * Returns versionCode as text, or "-1" when the package is not found or the lookup yields
     * null.
     */
    private fun getAppVersion(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0)
                ?.versionCode?.toString() ?: "-1"
        } catch (e: PackageManager.NameNotFoundException) {
            "-1"
        }
    }

    /*
   Returns the name of present application by getting its package name
    */
    private fun getApplicationName(context: Context): String {
        return context.packageName ?: "Unknown Application"
    }


    @Provides
    fun createHttpDataSourceFactory(
        context: Context,
        okHttpClient: OkHttpClient
    ): HttpDataSource.Factory {
        // Falls back to "Unknown" when toSafeUserAgent returns null.
        val userAgent : String = (Util.getUserAgent(context, getApplicationName(context)).toSafeUserAgent()
            ?: "Unknown")
        val defaultRequestProperties = ArrayMap<String, String>()
        // Every request from this factory carries a client-info header holding the app version,
        // e.g. "42" for versionCode 42.
        defaultRequestProperties["client-info"] = getAppVersion(context)
        return OkHttpDataSource.Factory(okHttpClient)
            .setUserAgent(userAgent)
            .setDefaultRequestProperties(defaultRequestProperties)
    }

    @Provides
    fun createBandwidthMeter(context: Context): DefaultBandwidthMeter {
        return DefaultBandwidthMeter.Builder(context).build() ;
    }

    @Provides
    fun createOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // Limiting the protocol list to HTTP/1.1 stops OkHttp from negotiating HTTP/2.
        builder.protocols(listOf(Protocol.HTTP_1_1))
        // As a network interceptor it runs for each request actually sent over the network,
        // including redirects, but not for cache hits.
        builder.addNetworkInterceptor(NetworkTimingInterceptor())
        return builder.build()
    }

    @Provides
    fun createCacheDataSourceFactory(
        bandwidthMeter: DefaultBandwidthMeter,
        defaultHttpDataSource: HttpDataSource.Factory,
        cache: Cache
    ): MediaCache {
        return VideoCachingManagerImpl(bandwidthMeter, defaultHttpDataSource, cache)
    }

}
