/*
 * Builds the app-wide Koin utility modules from a given AppContextProvider: the config object
 * itself, named main and IO dispatchers, a preferences data source and a network status observer.
 */
package com.shop.injector.util

import android.app.Application
import android.content.Context
import com.shop.common.impl.sharedPref.SharedPrefWrapperImpl
import com.shop.injector.AppContextProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import network.NetworkStatusObserver
import network.NetworkStatusObserverImpl
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import prefs.HomeLocalDataSource

fun getApplicationUtilModule(coponaConfig: AppContextProvider): List<Module> {
  val coponaConfigModule = module {
    single { coponaConfig }
  }

  // Dispatchers are bound under the MainDispatcher and IODispatcher qualifiers, so consumers must
  // request them with the same named qualifier.
  val uiCoroutineContext = module {
    single<MainCoroutineDispatcher>(named("MainDispatcher")) { Dispatchers.Main }
  }

  val ioCoroutineContext = module {
    single<CoroutineDispatcher>(named("IODispatcher")) { Dispatchers.IO }
  }

  // Application and Context come from elsewhere in the Koin graph and must be registered before
  // these singletons are first created.
  val sharedPrefWrapperModule = module {
    single<HomeLocalDataSource> { SharedPrefWrapperImpl(get<Application>(), "SHOP-TAB-PREF") }
  }
  val networkStatusObserver = module {
    single<NetworkStatusObserver> { NetworkStatusObserverImpl(get<Context>()) }
  }

  return listOf(
    coponaConfigModule,
    sharedPrefWrapperModule,
    uiCoroutineContext,
    ioCoroutineContext,
    networkStatusObserver
  )
}
