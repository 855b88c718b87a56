package com.shop.injector.di

import com.shop.injector.CoponaConfig
import com.shop.injector.NetworkDependencies
import com.shop.sdk.koin.IsolatedKoinContext
import org.koin.core.module.Module

/**
 * Loads the SDK's Koin modules into the isolated [IsolatedKoinContext] graph.
 */
object KoinBootstrap {
    private var started = false

    /** Loads the app, SDK and platform modules once. Idempotent. */
    fun start(
        appModules: Module,
        config: CoponaConfig,
        externalComponents: NetworkDependencies?
    ) {
        // Later calls stop here and ignore whatever modules or config they pass.
        if (started) return
        IsolatedKoinContext.koin.loadModules(
            modules = appModules + getKoinModules(config, externalComponents) + getPlatformModules()
        )
        // Set only after loading returns, so a throwing call can be retried.
        started = true
    }
}
