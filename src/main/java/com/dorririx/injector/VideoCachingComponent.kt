package com.dorririx.injector

import android.app.Application
import android.content.Context
import app.common.base.NoOpSessionImpl
import com.dorririx.videoCachingImp.di.VideoCacheDependencies
import di.Dependencies
import di.Provider
import media.cache.SessionObserver

internal class VideoCachingComponent(
    application: Application,
    private val deps: Provider<out Dependencies>
) : VideoCacheDependencies {
    /**
     * The Application also serves as the Context, so this context lives as long as the app.
     */
    override val context: Context = application

private val holder:SessionObserver = NoOpSessionImpl()


}
