/*
 * Builds the Koin modules that register the similar-product parser, use case, data source and
 * remote data source as singletons. Each one takes its constructor arguments from the same Koin
 * graph.
 */
package com.shop.injector.similar_product

import com.dorririx.lib_serialization.AppSerializer
import com.shop.pdp.impl.dataSource.remote.SimilarProductRemoteDataSourceImpl
import com.shop.pdp.impl.repositiory.SimilarProductRepositoryImpl
import shop.similar.SimilarProductDataSource
import shop.similar.SimilarProductRemoteDataSource
import shop.similar.SimilarProductRepository
import org.koin.core.module.Module
import org.koin.dsl.module
import shop.api.parsers.ProductParser
import app.api.parsing.SimilarProductDeserializer
import app.product.repository.SimilarProductUseCase

/**
 * Returns the four modules as one list so they load together. Each get() inside them runs only
 * when its definition is first requested.
 */
fun getSimilarProductModuleDependencies(): List<Module> {
    return listOf(
        getParserModule(),
        getSimilarProductUseCasesModule(),
        getSimilarProductRepoModule(),
        getRemoteModule()
    )
}

private fun getParserModule() = module {
    single<ProductParser> {
        // An AppSerializer must be registered in the loaded Koin graph, or resolving ProductParser
        // fails on its first request.
        val serializer = get<AppSerializer>()
        SimilarProductDeserializer(serializer)
    }
}

private fun getSimilarProductUseCasesModule() = module {
    single<SimilarProductRepository> {
        SimilarProductUseCase(
            get()
        )
    }
}

private fun getSimilarProductRepoModule() = module {
    single<SimilarProductDataSource> {
        // Koin fills each get() by matching the constructor's parameter types, so each of those
        // types needs a binding somewhere in the graph.
        SimilarProductRepositoryImpl(
            get(),
            get()
        )
    }
}

private fun getRemoteModule() = module {
    single<SimilarProductRemoteDataSource> {
        SimilarProductRemoteDataSourceImpl(
            get(),
            get(),
            get()
        )
    }
}
