/*
 * Builds four Koin modules that bind product-detail interfaces to implementations as singletons,
 * each created once on first request. Constructor arguments come from get(), which Koin resolves
 * by type from all loaded modules.
 */
package com.shop.injector.pdp

import com.shop.pdp.impl.dataSource.PdpRemoteDataSourceImpl
import com.shop.pdp.impl.repositiory.PdpRepositoryImpl
import org.koin.core.module.Module
import org.koin.dsl.module
import shop.api.parsers.CartParser
import app.api.parsing.PdpResponseDeserializer
import shop.product.AddToCartApi
import shop.product.ProductDetailStream
import shop.product.ProductStreamApi
import app.product.repository.ProductRepositoryImpl

fun getPdpModules(): List<Module> {

    val parserModule = module {

        single<CartParser> {
            PdpResponseDeserializer(get())
        }

    }

    val useCasesModule = module {

        single<ProductDetailStream> {
            ProductRepositoryImpl(get())
        }

    }

    val pdpRepoModule = module {

        single<ProductStreamApi> {
            // Each get() needs a matching definition in some loaded module, or resolution fails
            // when ProductStreamApi is first requested.
            PdpRepositoryImpl(get(), get(), get(), get())
        }
    }

    val pdpRemoteDataSourceModule = module {

        single<AddToCartApi> {
            PdpRemoteDataSourceImpl(get(), get(), get())
        }
    }

    // Callers must load every module here.
    return listOf(parserModule, useCasesModule, pdpRepoModule, pdpRemoteDataSourceModule)
}
