package com.dorririx.common.feature_registry.di

import analytics.RemoteConfig
import android.app.Application
import com.dorririx.lib_gating_api.FeatureEnvironment
import org.koin.core.context.startKoin
import org.koin.dsl.module

/** The feature registries' dependencies as the app hands them over in a release build: [app], and no debug build. */
internal fun registriesFor(app: Application) {
    FeatureRegistriesComponentHolder.dependenciesProvider = {
        object : FeatureRegistriesDependencies {
            override fun getApplication(): Application = app
            override fun getFeatureGating(): FeatureEnvironment = object : FeatureEnvironment {
                override val isDebugBuild: Boolean = false
            }
        }
    }
}

/** Koin started with a remote config that fetches no values, as in a test: every flag reads its default. */
internal fun startKoinWithoutRemoteValues() {
    val noRemoteValues = object : RemoteConfig {
        override fun init() {}
        override fun fetch() {}
        override fun fetchAndActivate(activateFetched: () -> Unit) {}
        override fun getBoolean(key: String) = false
        override fun getLong(key: String) = 0L
        override fun getString(key: String) = ""
    }
    startKoin { modules(module { single<RemoteConfig> { noRemoteValues } }) }
}
