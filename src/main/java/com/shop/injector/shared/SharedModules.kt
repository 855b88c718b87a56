/*
 * Builds the Koin modules that bind shared session, JSON decoding, string and product
 * recommendation interfaces to implementations, one instance each, so every get() can resolve from
 * any module in the list.
 */
package com.shop.injector.shared

import com.shop.common.api.shared.AppStrings
import com.shop.common.api.shared.JsonDecoder
import com.shop.common.api.shared.SessionCache
import com.shop.common.api.shared.SessionStore
import com.shop.common.impl.recommendation.RecommendationRemoteDataSourceImpl
import com.shop.common.impl.recommendation.RecommendationRepositoryImpl
import com.shop.common.impl.recommendation.RecommendationUseCaseImpl
import com.shop.common.impl.shared.RemoteDataSource
import com.shop.common.impl.shared.SharedRemoteDataSourceImpl
import com.shop.common.impl.shared.SharedRepositoryDelegate
import com.shop.common.impl.shared.SharedRepositoryImpl
import org.koin.dsl.module
import app.shop.paging.ShopProductFlowApi
import app.shop.paging.ShopProductFlowRepository
import app.shop.paging.ShopProductRemoteSource
import app.api.parsing.TestResponseDeserializer

/**
 * Module order does not matter, since each get() runs only when an instance is first requested.
 */
fun getSharedModules() = listOf(
    module {
        single<JsonDecoder> { TestResponseDeserializer(get()) }
    },
    module {
        // The cast fixes the bound type to SessionCache, so only that type resolves to this
        // instance.
        single { SharedRepositoryDelegate(get()) as SessionCache }
        single<ShopProductFlowRepository> { RecommendationUseCaseImpl(get()) }
    },
    module {
        single<RemoteDataSource> { SharedRemoteDataSourceImpl(get(), get()) }
        single<ShopProductRemoteSource> { RecommendationRemoteDataSourceImpl(get()) }
    },
    module {
        single<SessionStore> { SharedRepositoryImpl(get(), get()) }
        // Each get() resolves by constructor parameter type and fails on first request if no
        // module binds it.
        single<ShopProductFlowApi> { RecommendationRepositoryImpl(get(), get()) }
    },
    module { single<AppStrings> { SharedResourcesImpl } }
)
