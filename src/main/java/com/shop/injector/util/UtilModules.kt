/*
 * Builds the Koin modules for shared utilities: the caller's config, main and IO coroutine
 * dispatchers under string qualifiers, and a network status observer, each declared as a single so
 * injections share one instance.
 */
package com.shop.injector.util

import com.shop.common.api.network.NetworkStatusObserver
import com.shop.common.api.network.NetworkStatusObserverImpl
import com.shop.injector.CoponaConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

internal fun getUtilModules(coponaConfig: CoponaConfig): List<Module>{
    return listOf(
        module {
            single<CoponaConfig> { coponaConfig }
        },
        module {
            // Injection sites must pass the identical qualifier string, since Koin matches
            // bindings on both type and name.
            single<MainCoroutineDispatcher>(named("MainDispatcher")){ Dispatchers.Main }
        },
        module {
            single<CoroutineDispatcher>(named("IODispatcher")){ Dispatchers.IO }
        },
        module{
            single<NetworkStatusObserver> { NetworkStatusObserverImpl() }
        },
    )
}
