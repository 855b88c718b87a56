/*
 * Builds the Koin modules for the config feature, wiring a chain in which the parser feeds the
 * remote source, both feed the repository, the repository feeds the use case and the use case
 * feeds the view model. Each module wraps a creation lambda in a root-scope BeanDefinition,
 * registers its instance factory and, for singletons, also queues it for eager creation when
 * createdAtStart is set. The parser, remote source, repository and use case are singletons, so
 * every consumer shares one instance of each, while the view model is built anew on each request.
 */
package com.shop.injector.config

import cache.HomeCache
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_serialization.AppSerializer
import com.shop.config.api.viewModel.ConfigViewModel
import com.shop.config.impl.dataSource.ConfigRemoteSourceImpl
import com.shop.config.impl.repository.ConfigRepositoryImpl
import di.KoinModule
import dsl.module
import localsource.HomeLocalDataSource
import params.CanvasFactory
import parser.ConfigParser
import parserimpl.ConfigParserImpl
import remote.ConfigRemoteSource
import repository.ConfigRepository
import usecase.ConfigUseCase
import usecaseimpl.ConfigUseCaseImpl
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope

fun getConfigModuleDependencies(): List<KoinModule> {
    // Parser
    val parserModule = module {
        // The null arguments ask for no qualifier and no parameters, and the AppSerializer lookup
        // runs only when this lambda is invoked, so it must be resolvable in the root scope by the
        // time the parser is first created.
        val definition: Scope.(CanvasFactory) -> ConfigParser = {
            ConfigParserImpl(get(AppSerializer::class, null, null))
        }
        // Pairing SingleInstanceFactory with Kind.Singleton makes one parser instance that the
        // remote source and the repository both receive.
        val factory = SingleInstanceFactory(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, ConfigParser::class, null, definition, Kind.Singleton, emptyList())
        )
        registerFactory(factory)
        // Eager singletons are also queued for creation when the module starts
        if (createdAtStart) {
            registerEagerFactory(factory)
        }
        Pair(this, factory)
    }

    // Remote Source
    val remoteDataSourceModule = module {
        val definition: Scope.(CanvasFactory) -> ConfigRemoteSource = {
            ConfigRemoteSourceImpl(
                get(ConfigParser::class, null, null),
                get(NetworkClientNew::class, null, null)
            )
        }
        val factory = SingleInstanceFactory(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, ConfigRemoteSource::class, null, definition, Kind.Singleton, emptyList())
        )
        registerFactory(factory)
        if (createdAtStart) {
            registerEagerFactory(factory)
        }
        Pair(this, factory)
    }

    // Repository
    val repositoryModule = module {
        // The ConfigParser passed here is the same singleton already given to the remote source,
        // so both layers parse with one shared object.
        val definition: Scope.(CanvasFactory) -> ConfigRepository = {
            ConfigRepositoryImpl(
                get(ConfigRemoteSource::class, null, null),
                get(HomeLocalDataSource::class, null, null),
                get(HomeCache::class, null, null),
                get(ConfigParser::class, null, null)
            )
        }
        val factory = SingleInstanceFactory(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, ConfigRepository::class, null, definition, Kind.Singleton, emptyList())
        )
        registerFactory(factory)
        if (createdAtStart) {
            registerEagerFactory(factory)
        }
        Pair(this, factory)
    }

    // Use Case
    val useCaseModule = module {
        val definition: Scope.(CanvasFactory) -> ConfigUseCase = {
            ConfigUseCaseImpl(get(ConfigRepository::class, null, null))
        }
        val factory = SingleInstanceFactory(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, ConfigUseCase::class, null, definition, Kind.Singleton, emptyList())
        )
        registerFactory(factory)
        if (createdAtStart) {
            registerEagerFactory(factory)
        }
        Pair(this, factory)
    }

    // ViewModel
    val viewModelModule = module {
        // Every new view model receives the shared use case singleton, so state held in the use
        // case outlives any single view model.
        val definition: Scope.(CanvasFactory) -> ConfigViewModel = {
            ConfigViewModel(get(ConfigUseCase::class, null, null))
        }
        // A new view model is created on every request
        val factory = FactoryInstanceFactory(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, ConfigViewModel::class, null, definition, Kind.Factory, emptyList())
        )
        // Only singleton factories are queued for eager creation, so this factory is never built
        // at module start, even when createdAtStart is set.
        registerFactory(factory)
        Pair(this, factory)
    }

    // Because every get call runs lazily inside a definition lambda, listing the view model first
    // and the parser last does not decide the order in which these objects are built.
    return listOf(viewModelModule, useCaseModule, repositoryModule, remoteDataSourceModule, parserModule)
}
