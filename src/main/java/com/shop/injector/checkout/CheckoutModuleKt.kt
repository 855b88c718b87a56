/*
 * Builds the Koin modules for checkout, wiring a view model through a use case and repository down
 * to a remote source and parser. Each module binds one layer to its interface, and each layer
 * resolves the one below it with get(). Modules defining HomeLocalDataSource, HomeCache,
 * ResponseMapper, NetworkClientNew and AppSerializer must be loaded alongside these, or those
 * lookups fail.
 */
package com.shop.injector.checkout

import cache.HomeCache
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_serialization.AppSerializer
import com.shop.checkout.dataSource.CheckOutRemoteSourceImpl
import com.shop.checkout.repository.CheckOutRepositoryImpl
import com.shop.checkout.viewModel.CheckOutViewModel
import domain.RemoteSource
import domain.Repository
import domain.UseCase
import localsource.HomeLocalDataSource
import org.koin.core.module.Module
import org.koin.dsl.module
import parser.Parser
import parser.ResponseMapper
import parserimpl.AppParser
import usecase.UseCaseImpl

internal fun getCheckOutModuleDependencies(): List<Module>{
    val viewModelModule = module {
        // factory creates a new view model on each request, while the layers below are singles
        // shared by every request.
        factory {
            CheckOutViewModel(useCase = get<UseCase>())
        }
    }
    val useCaseModule = module {
        single <UseCase>{
            UseCaseImpl(repository = get<Repository>())
        }
    }
    val repositoryModule = module {
        single <Repository> {
            CheckOutRepositoryImpl(
                    remoteSource = get<RemoteSource>(),
                    localSource = get<HomeLocalDataSource>(),
                    parser = get<Parser>(),
                    homeCache = get<HomeCache>()
            )
        }
    }
    val remoteDataSourceModule = module {
        single <RemoteSource>{
            CheckOutRemoteSourceImpl(
                    parser = get<Parser>(),
                    responseMapper = get<ResponseMapper>(),
                    httpClient = get<NetworkClientNew>()
            )
        }
    }
    val parserModule = module {
        // This one Parser instance is injected into both the repository and the remote source.
        single<Parser> { AppParser(appSerializer = get<AppSerializer>()) }
    }
    return listOf (viewModelModule, useCaseModule, repositoryModule, remoteDataSourceModule, parserModule)
}
