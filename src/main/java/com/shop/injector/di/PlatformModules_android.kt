/*
 * Builds Koin modules for Android. They bind the Application, supply shared preferences, analytics
 * storage and event recording, and provide a lifecycle tracking observer. getAppModules ignores
 * both parameters and returns only the preference and analytics modules. The database driver needs
 * a MediaSnapshot and the observer needs a LifecycleProvider; both are resolved from the graph.
 */
package com.shop.injector.di

import android.app.Application
import android.content.Context
import preferences.SharedPrefWrapper
import com.dorririx.analytics_imp.AndroidAnalyticsPlatform
import com.dorririx.analytics_imp.db.DatabaseDriverFactory
import com.shop.common.impl.sharedPref.SharedPrefWrapperImpl
import com.shop.injector.CoponaConfig
import com.shop.injector.NetworkDependencies
import com.shop.injector.lifecycle.TrackingLifecycleObserver
import com.shop.sdk.lifecycle.LifecycleProvider
import analytics.core.EventRecord
import app.state3.MediaSnapshot
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.binds
import org.koin.dsl.module

fun androidAppModules(application: Application): Module = module {
    // Registers one instance under both types, which lets the androidContext() and
    // androidApplication() lookups below resolve.
    single { application } binds arrayOf(Context::class, Application::class)
}

fun getPlatformModules(): List<Module> = getAndroidLifeCycleModules()

fun getAppModules(coponaConfig: CoponaConfig, externalComponents: NetworkDependencies?): List<Module> = getSharedPrefModules() + getAnalyticsModules()

private fun getAnalyticsModules(): List<Module> = listOf(module {
    single {
        // The database file name comes from the MediaSnapshot title.
        DatabaseDriverFactory(dbName = get<MediaSnapshot>().title).apply {
            context = androidContext()
        }
    }
}, module {
    single<EventRecord> { AndroidAnalyticsPlatform().apply { context = androidContext() } }
})


private fun getSharedPrefModules(): List<Module> = listOf(module {
    single<SharedPrefWrapper> {
        SharedPrefWrapperImpl(
            application = androidApplication(), fileName = "SHOP-TAB-PREF"
        )
    }
})


fun getAndroidLifeCycleModules(): List<Module> = listOf(module {
    single { TrackingLifecycleObserver(lifecycleTracker = get<LifecycleProvider>()) }
})
