/*
 * Builds the Koin modules for the cart stack, namely the remote API, the response parser, the
 * repository and the service. Each is registered as a singleton whose constructor arguments Koin
 * resolves by type.
 */
package com.shop.injector.cart

import cart.CartApi
import cart.CartFlowSource
import cart.CartStateSource
import com.shop.cart.dataSource.CartRemoteDataSourceImpl
import com.shop.cart.repositiory.CartRepositoryImpl
import app.api.parsing.CartResponseDeserializer
import org.koin.core.module.Module
import org.koin.dsl.module
import shop.api.parsers.SettingsParser
import cart.impl.CartServiceImpl

fun getCartModules(): List<Module> {
  val cartRemoteDataSourceModule: Module = module {
    single<CartApi> { CartRemoteDataSourceImpl(get(), get(), get()) }
  }
  val parserModule = module {
    single<SettingsParser> { CartResponseDeserializer(get()) }
  }
  val cartRepoModule = module {
    single<CartFlowSource> { CartRepositoryImpl(get(), get(), get(), get()) }
  }
  val useCasesModule = module {
    single<CartStateSource> { CartServiceImpl(get()) }
  }
  // The order of this list does not matter for resolution, because a single's get() calls run only
  // when that singleton is first requested.
  return listOf(
    useCasesModule, cartRepoModule, parserModule, cartRemoteDataSourceModule
  )
}
