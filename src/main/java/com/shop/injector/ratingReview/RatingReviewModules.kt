/*
 * Builds three Koin modules that bind rating and review interfaces to implementations as
 * singletons, and returns them as a list for registration.
 */
package com.shop.injector.ratingReview

import com.shop.pdp.impl.repositiory.RatingReviewRepositoryImpl
import org.koin.core.module.Module
import org.koin.dsl.module
import shop.api.parsers.FeedParser
import shop.api.parsers.UserParser
import app.api.parsing.CustomerReviewDeserializer
import app.api.parsing.RatingReviewDeserializer
import shop.product.RatingApi
import shop.product.RatingRepository
import app.product.repository.RatingRepositoryImpl

fun getRatingReviewModules(): List<Module> {
    val useCasesModule = module {
        single<RatingRepository> { RatingRepositoryImpl(get()) }
    }
    val ratingReviewRepoModule = module {
        // All three constructor arguments are resolved by type with get(), so they must be defined
        // in loaded modules, or the first request for RatingApi fails.
        single<RatingApi> { RatingReviewRepositoryImpl(get(), get(), get()) }
    }
    val parserModule = module {
        single<UserParser> { RatingReviewDeserializer(get()) }
        single<FeedParser> { CustomerReviewDeserializer(get()) }
    }
    return listOf(useCasesModule,ratingReviewRepoModule,parserModule)
}
