/*
 * Wires the Cfts feature with Koin: parser, remote source, repository, use case and view model,
 * each built from the layer below it by interface type.
 */
package com.shop.injector.cfts

import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_serialization.AppSerializer
import com.shop.cfts.dataSource.CftsRemoteSourceImpl
import com.shop.cfts.repository.CftsRepositoryImpl
import com.shop.cfts.viewModel.CftsViewModel
import cftsdomain.CftsRemoteSource
import cftsdomain.CftsRepository
import cftsdomain.CftsUseCase
import cftsusecase.CftsUseCaseImpl
import cftsparser.CftsParser
import org.koin.core.module.Module
import org.koin.dsl.module
import homedata.HomeLocalDataSource
import cftsparserimpl.CftsParserImpl

fun getCftsModuleDependencies(): List<Module> {
    val viewModelModule = module {
        // factory makes a new view model on every request, while the single layers below it are
        // shared.
        factory { CftsViewModel(get<CftsUseCase>()) }
    }

    val useCaseModule = module {
        single<CftsUseCase> { CftsUseCaseImpl(get<CftsRepository>()) }
    }

    val repositoryModule = module {
        // HomeLocalDataSource, like NetworkClientNew and AppSerializer, has no binding here, so
        // another loaded module must supply it.
        single<CftsRepository> { CftsRepositoryImpl(get<CftsRemoteSource>(), get<HomeLocalDataSource>()) }
    }

    val remoteDataSourceModule = module {
        single<CftsRemoteSource> { CftsRemoteSourceImpl(get<CftsParser>(), get<NetworkClientNew>()) }
    }

    val parserModule = module {
        single<CftsParser> { CftsParserImpl(get<AppSerializer>()) }
    }

    // Each get runs only when its instance is built and searches all loaded modules, so the order
    // of this list does not matter.
    return listOf(
        viewModelModule, useCaseModule, repositoryModule, remoteDataSourceModule,parserModule
    )
}
