/*
 * Registers Koin definitions for the collection feature, binding each contract interface to its
 * implementation so dependencies are supplied by constructor injection.
 */
package com.shop.injector.collection

import collectioncontract.CollectionRemoteSource
import collectioncontract.CollectionRepository
import collectioncontract.CollectionUseCase
import collectionparser.CollectionParser
import collectionparserimpl.CollectionParserImpl
import collectionusecase.CollectionUseCaseImpl
import com.shop.collection.impl.dataSource.remote.CollectionRemoteSourceImpl
import com.shop.collection.impl.repository.CollectionRepositoryImpl
import com.shop.collection.impl.viewModel.CollectionViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

fun getCollectionModuleDependencies(): List<Module> {
    val collectionViewModelModule = module {
        // The viewModel definition gives each requesting screen an instance tied to its lifecycle,
        // not one shared object.
        viewModel {
            CollectionViewModel(
                get()
            )
        }
    }
    val useCaseModule = module {
        single<CollectionUseCase> { CollectionUseCaseImpl(get()) }
    }

    val repoModule = module {
        // Single shared instance; each of the four get() calls is resolved by parameter type, so
        // each type needs a definition in some loaded module.
        single<CollectionRepository> {
            CollectionRepositoryImpl(
                get(),
                get(),
                get(),
                get()
            )
        }
    }

    val collectionRemoteDataSourceModule = module {
        single<CollectionRemoteSource> { CollectionRemoteSourceImpl(get(), get()) }
    }

    val collectionParserModule = module {
        single<CollectionParser> {
            CollectionParserImpl(get())
        }
    }

    // A missing definition only shows up when get() first tries to resolve it.
    return listOf(collectionViewModelModule, useCaseModule, repoModule, collectionRemoteDataSourceModule, collectionParserModule)
}
