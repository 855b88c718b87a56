/*
 * Supplies the video caching module with the application as its Context and a media Cache fetched
 * from Koin's global container. The cache lookup is lazy, so Koin must be started with a
 * SimpleCache binding before cache is first read, not when this component is built.
 */
package com.dorririx.injector

import android.app.Application
import android.content.Context
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.SimpleCache
import app.common.base.NoOpSessionImpl
import com.dorririx.videoCachingImp.di.VideoCacheDependencies
import di.Dependencies
import di.Provider
import media.cache.SessionObserver
import org.koin.core.context.GlobalContext

internal class VideoCachingComponent(
    application: Application,
    private val deps: Provider<out Dependencies>
) : VideoCacheDependencies {
    override val context: Context = application

    /** The player module's one SimpleCache, which the feed's pre-caching downloads to. */
    override val cache: Cache by lazy { GlobalContext.get().get<SimpleCache>() }

private val holder:SessionObserver = NoOpSessionImpl()


}
