package com.dorririx.injector.koin

import buzz.api.BuzzFeedApi
import buzz.api.FeedWorkCachingJob
import buzz.BuzzRepository
import buzz.serialization.BuzzApiSerializer
import com.selrofen.dorririx.bff_models.buzz.BuzzModelSerializer
import com.dorririx.lib_buzz_api.scope.BuzzFeedCacheScope
import com.dorririx.lib_buzz_imp.FeedWorkCachingJobImp
import com.dorririx.lib_buzz_imp.domain.repository.BuzzFirstResponseRepository
import com.dorririx.lib_buzz_imp.local.BuzzFirstResponseLocal
import com.dorririx.lib_buzz_imp.remote.BuzzFeedRemoteDataSourceImpl
import com.dorririx.lib_buzz_imp.remote.BuzzFirstResponseRemote
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.named
import org.koin.dsl.module

val feedCacheSingleScope = module {
    // Each get() builds a new BuzzFeedCacheScope, so each one holds its own set of the scoped
    // objects below.
    factory { BuzzFeedCacheScope() }
    // Scoped instances are shared only within one scope instance and are released when that scope
    // closes.
    scope<BuzzFeedCacheScope> {
        scoped {
            BuzzFirstResponseRepository(
                adapter = get(),
                buzzRemote = get(),
                buzzLocal = get(),
                upstreamRepository = get(),
            )
        }
        scoped { BuzzFirstResponseRemote() }
        scoped { BuzzFirstResponseLocal() }
        scoped<BuzzRepository> { BuzzRepository() }
        scoped<BuzzApiSerializer> { BuzzApiSerializer() }
        scoped { BuzzModelSerializer() }
        scoped<BuzzFeedApi> {
            // The third argument needs a CoroutineDispatcher bound under the qualifier "IO".
            // Resolution throws if none is registered.
            BuzzFeedRemoteDataSourceImpl(
                get(),
                get(),
                get<CoroutineDispatcher>(named("IO")),
                get(),
            )
        }
        scoped<FeedWorkCachingJob> { FeedWorkCachingJobImp(get(), get(), get()) }
    }
}
