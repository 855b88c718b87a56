/*
 * Loads the shop's Koin definitions once into an isolated Koin context: the Application instance
 * plus modules built from the config and optional external components.
 */
package com.shop.injector

import android.app.Application
import android.content.Context
import com.shop.sdk.koin.IsolatedKoinContext
import org.koin.dsl.binds
import org.koin.dsl.module

object ShopKoinInjector {

    private var initialized = false

    fun initiateKoin(
        application: Application,
        config: AppContextProvider,
        externalComponents: ExternalComponents?
    ) {
        // Later calls return here, so their arguments are ignored.
        if (initialized) return
        // The application instance is also resolvable as a plain Context
        val companionComponents = module {
            single { application } binds arrayOf(Context::class, Application::class)
        }
        IsolatedKoinContext.koin.loadModules(
            listOf(companionComponents) + getShopModuleDependencies(config, externalComponents)
        )
        // Set only after loading, so a failed load can be retried.
        initialized = true
    }

}
