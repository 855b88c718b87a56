/*
 * Wires the home screen's dependencies into five Koin modules that the caller loads together. A
 * HomeViewModel pulls in the three use cases, each use case wraps the shared HomeRepository, and
 * the repository draws on the remote data source, local source, cache and parsers. With
 * createdAtStart false, no singleton is built until something first requests it.
 */
package com.shop.injector.home

import com.dorririx.core_networking.NetworkClientNew
import com.shop.home.impl.dataSource.remote.HomeRemoteDataSourceImpl
import com.shop.home.impl.repository.HomeRepositoryImpl
import com.shop.home.impl.viewModel.HomeViewModel
import ds.HomeActionUseCase
import ds.HomeBannerUseCase
import ds.HomeFeedUseCase
import ds.HomeRemoteDataSource
import ds.HomeRepository
import es.HomeActionUseCaseImpl
import es.HomeBannerUseCaseImpl
import es.HomeFeedUseCaseImpl
import kr.HomeCache
import nr.HomeBannerParser
import nr.HomeFeedParser
import nr.HomeSectionParser
import org.koin.core.module.Module
import org.koin.dsl.module
import pr.HomeLocalDataSource
import ur.HomeBannerParserImpl
import ur.HomeFeedParserImpl
import ur.HomeSectionParserImpl

fun getHomeModuleDependencies(): List<Module> {

    // Each parser is a lazy singleton whose one constructor argument Koin resolves by type from
    // the loaded graph.
    val parserModule = module(createdAtStart = false) {
        single<HomeFeedParser> { HomeFeedParserImpl(get()) }
        single<HomeSectionParser> { HomeSectionParserImpl(get()) }
        single<HomeBannerParser> { HomeBannerParserImpl(get()) }
    }

    val homeRemoteDataSourceModule = module(createdAtStart = false) {
        single<HomeRemoteDataSource> {
            // The untyped get() calls take their types from the constructor parameters.
            HomeRemoteDataSourceImpl(
                get(),
                get(),
                get(),
                get<NetworkClientNew>()
            )
        }
    }

    val homeRepoModule = module(createdAtStart = false) {
        single<HomeRepository> {
            // HomeLocalDataSource and HomeCache are not declared in these modules, so another
            // loaded module must provide them, or Koin throws when the repository is first
            // resolved.
            HomeRepositoryImpl(
                homeRemoteDataSource = get(),
                homeLocalDataSource = get<HomeLocalDataSource>(),
                homeCache = get<HomeCache>(),
                sectionParser = get(),
                homeParser = get(),
                homeBannerParser = get()
            )
        }

    }

    val useCasesModule = module(createdAtStart = false) {
        single<HomeFeedUseCase> { HomeFeedUseCaseImpl(get<HomeRepository>()) }
        single<HomeBannerUseCase> { HomeBannerUseCaseImpl(get<HomeRepository>()) }
        single<HomeActionUseCase> {HomeActionUseCaseImpl(get<HomeRepository>())  }
    }

    val homeViewModelModule = module(createdAtStart = false) {

        // Factory builds a new view model on every request, yet all of them share the singleton
        // use cases and one repository.
        factory {
            HomeViewModel(
                get(), // homeBannerUseCase
                get(), // homeFeedUseCase
                get() // homeActionUseCase
            )
        }
    }
    // Koin resolves definitions only when they are requested, so the list order does not matter.
    return listOf(homeViewModelModule, useCasesModule, homeRepoModule,
        parserModule,homeRemoteDataSourceModule)
}
