/*
 * On each invoke, creates video-cache dependencies through a new VideoCachingFactory whose block
 * builds a VideoCachingComponent from the stored application and the Provider it is handed.
 */
package com.dorririx.injector

import android.app.Application
import com.dorririx.videoCachingImp.di.VideoCacheDependencies
import di.Provider

internal class VideoCachingProvider(
    private val application: Application
) : () -> VideoCacheDependencies {
    override fun invoke(): VideoCacheDependencies {
        return VideoCachingFactory { deps: Provider<VideoCacheDependencies> ->
            VideoCachingComponent(
                application = application,
                deps = deps
            )
        }.create()
    }
}
