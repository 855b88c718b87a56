/*
 * Registers Koin definitions for the shared parser, use cases, view model, remote data sources,
 * repositories and analytics tracker, grouped into six modules returned as one list. Each get()
 * finds a definition by the constructor parameter's type only when the instance is created, so
 * module order is irrelevant and every required type must be loaded into the same Koin
 * application.
 */
package com.shop.injector

import com.shop.common.api.shared.SharedParser
import com.shop.common.api.shared.SharedRepository
import com.shop.common.api.shared.SharedUseCases
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.impl.shared.SharedRemoteDataSource
import com.shop.common.impl.shared.SharedRemoteDataSourceImpl
import com.shop.common.impl.shared.SharedRepositoryImpl
import com.shop.common.impl.shared.SharedUseCasesImpl
import com.shop.common.impl.shared.similarView.RecommendationRemoteDataSourceImpl
import com.shop.common.impl.shared.similarView.RecommendationRepositoryImpl
import com.shop.common.impl.shared.similarView.RecommendationUseCasesImpl
import com.shop.common.api.shared.SharedAnalyticsTracker
import recommendation.RecommendationRemoteDataSource
import recommendation.RecommendationRepository
import recommendation.RecommendationUseCases
import parser.SharedParserImpl
import org.koin.core.module.Module
import org.koin.dsl.module

fun getASharedDependenciesModule(): List<Module> {
    val parseModel = module {
        // single keeps one instance per Koin application, built lazily on first request and reused
        // afterwards.
        single<SharedParser> { SharedParserImpl(get()) }
    }

    val sharedUseCasesModule = module {
        single<SharedUseCases> { SharedUseCasesImpl(get()) }
        single<RecommendationUseCases> { RecommendationUseCasesImpl(get()) }
    }

    val sharedViewModelModule = module {
        // factory builds a new view model on every request, so callers never share its state.
        factory<SharedViewModel> { SharedViewModel(get(), get(), get(), get(), get()) }
    }

    val sharedRemoteDataSourceModule = module {
        single<SharedRemoteDataSource> { SharedRemoteDataSourceImpl(get(), get()) }
        single<RecommendationRemoteDataSource> { RecommendationRemoteDataSourceImpl(get(), get()) }
    }

    val sharedRepositoryModule = module {
        single<SharedRepository> { SharedRepositoryImpl(get(), get()) }
        single<RecommendationRepository> {
            RecommendationRepositoryImpl(get(), get())
        }
    }

    val sharedAnalyticsViewModel = module {
        // With no type argument, this factory is registered under SharedAnalyticsTracker itself.
        factory { SharedAnalyticsTracker(get(), get()) }
    }

    return listOf(
        parseModel,
        sharedUseCasesModule,
        sharedViewModelModule,
        sharedRemoteDataSourceModule,
        sharedRepositoryModule,
        sharedAnalyticsViewModel
    )
}
