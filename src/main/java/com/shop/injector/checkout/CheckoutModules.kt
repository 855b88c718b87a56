/*
 * Builds Koin modules for checkout: the use case wraps the repository, and the remote source reads
 * responses through the profile parser; each binding is a single.
 */
package com.shop.injector.checkout

import com.shop.checkout.dataSource.CheckOutRemoteSourceImpl
import com.shop.checkout.repository.CheckOutRepositoryImpl
import org.koin.core.module.Module
import shop.checkout.CheckOutRemoteSource
import shop.checkout.CheckOutRepository
import shop.checkout.CheckOutUseCase
import org.koin.dsl.module
import shop.api.parsers.ProfileParsers
import app.api.parsing.ResponseDeserializer
import shop.checkout.CheckoutDelegate

fun getCheckoutModules(): List<Module> {
    val parserModule = module {
        single<ProfileParsers> { ResponseDeserializer(get()) }
    }
    val remoteDataSourceModule = module {
        single<CheckOutRemoteSource> {
            // The other two get() arguments resolve by type from modules loaded with these.
            CheckOutRemoteSourceImpl(get<ProfileParsers>(), get(), get())
        }
    }
    val repositoryModule = module {
        single<CheckOutRepository> {
            CheckOutRepositoryImpl(get(), get(), get(), get())
        }
    }
    val useCaseModule = module {
        single<CheckOutUseCase> {
            CheckoutDelegate(get<CheckOutRepository>())
        }
    }
    // Singles are built on first request, so dependencies need not come first.
    return listOf(useCaseModule, repositoryModule, remoteDataSourceModule, parserModule)
}
