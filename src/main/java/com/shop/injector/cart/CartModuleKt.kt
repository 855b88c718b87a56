/*
 * Builds the cart feature's Koin modules, wiring remote data source, parser, repository, use case
 * and view model. Koin resolves each get by type when an instance is first requested, so
 * AppSerializer, StickerConfig, NetworkClientNew, HomeLocalDataSource and HomeCache must come from
 * other loaded modules.
 */
@file:JvmName("CartModuleKt")

package com.shop.injector.cart

import cartdata.CartParser
import cartdata.StickerConfig
import cartdomain.CartRemoteDataSource
import cartdomain.CartRepository
import cartdomain.CartUseCase
import cartparser.CartParserImpl
import cartusecase.CartUseCaseImpl
import com.shop.cart.repositiory.CartRepositoryImpl
import com.shop.cart.dataSource.remote.CartRemoteDataSourceImpl
import com.shop.cart.viewModel.CartViewModel
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_serialization.AppSerializer
import homecache.HomeCache
import homelocal.HomeLocalDataSource
import org.koin.core.module.Module
import org.koin.dsl.module

fun getCartModuleDependencies(): List<Module> {
    val repoDSModule = module {
        single<CartRemoteDataSource> {
            CartRemoteDataSourceImpl(
                get<CartParser>(),
                get<StickerConfig>(),
                get<NetworkClientNew>()
            )
        }
    }
    val parserModule = module {
        // This single parser instance is shared by the data source and the repository.
        single<CartParser> { CartParserImpl(get<AppSerializer>()) }
    }
    val repoModule = module {
        single<CartRepository> {
            CartRepositoryImpl(
                get<CartRemoteDataSource>(),
                get<HomeLocalDataSource>(),
                get<CartParser>(),
                get<HomeCache>()
            )
        }
    }
    val useCasesModule = module {
        single<CartUseCase> { CartUseCaseImpl(get<CartRepository>()) }
    }
    val viewModelsModule = module {
        // factory creates a new view model on each request, unlike the shared singles above.
        factory<CartViewModel> { CartViewModel(get<CartUseCase>()) }
    }
    // List order carries no dependency order, since lookups happen lazily.
    return listOf<Module>(viewModelsModule, useCasesModule, repoModule, parserModule, repoDSModule)
}
