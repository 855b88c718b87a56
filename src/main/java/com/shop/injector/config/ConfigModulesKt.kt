/*
 * Builds four Koin modules that bind the configuration interfaces to single instances of their
 * implementations, whose constructor arguments Koin fills in by type through get().
 */
package com.shop.injector.config

import com.shop.config.impl.dataSource.ConfigRemoteSourceImpl
import com.shop.config.impl.repository.ConfigRepositoryImpl
import config.ConfigProvider
import datasource.ConfigRemoteSource
import json.JsonParser
import org.koin.core.module.Module
import org.koin.dsl.module
import app.json2.JsonResponseParser
import repository.ConfigRepository
import usecase.ConfigProviderRepository

fun getConfigModules(): List<Module> {
    val useCaseModule = module {
        single<ConfigProviderRepository> { ConfigProvider(get()) }
    }
    val repositoryModule = module {
        single<ConfigRepository> {
            // Koin matches each get() to its parameter type when this single instance is first
            // requested, so every such type must be registered in a loaded module.
            ConfigRepositoryImpl(
                get(),
                get(),
                get(),
                get()
            )
        }
    }
    val remoteDataSourceModule = module {
        single<ConfigRemoteSource> { ConfigRemoteSourceImpl(get(), get()) }
    }
    val parserModule = module {
        single<JsonParser> { JsonResponseParser(get()) }
    }
    // Returns the modules without starting Koin; the bindings take effect once the list is passed
    // to a Koin context.
    return listOf(useCaseModule, repositoryModule, remoteDataSourceModule, parserModule)
}
