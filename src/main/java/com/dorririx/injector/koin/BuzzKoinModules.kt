package com.dorririx.injector.koin

import app.buzz.api.BuzzFeedApi
import com.melravo.playercore.ui.PlaybackController
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.buzz_ui_impl.ui.renderer.WidgetRenderer
import com.dorririx.buzz_ui_impl.ui.stateExtensions.FocusTracker
import com.dorririx.lib_buzz_api.BuzzDataSource
import com.dorririx.lib_buzz_api.BuzzPostRepository
import com.dorririx.lib_buzz_api.BuzzProductRepository
import com.dorririx.lib_buzz_api.BuzzReactionRepository
import com.dorririx.lib_buzz_api.CommercePagerFactory
import com.dorririx.lib_buzz_api.FeedPagerFactory
import com.dorririx.lib_buzz_api.scope.BuzzFeedScope
import com.dorririx.lib_buzz_api.scope.BuzzSingletonScope
import com.dorririx.lib_gating_api.ContextInitializer
import app.deeplink.DeeplinkOpener
import app.deeplink.SessionTextFormatter
import app.deeplink.ShopNavigator
import app.player.download.LogEventSource
import event.EventHandler
import buzz.feed.BuzzFeedViewModel
import buzz.feed.CartCountController
import buzz.feed.WidgetRegistry
import app.gating.AppLevelFeatures
import com.dorririx.core.util.VibeConsumptionResponseEntries
import kotlinx.coroutines.flow.r0_2
import app.analytics3.ImageLoadListener
import app.analytics3.PlaybackListener
import app.analytics3.VideoPlayerListener
import app.analytics3.WebListener
import app.analytics3.WidgetListener
import metadata.MetadataRepository
import org.koin.dsl.module
import app.buzz.ProductActionProvider
import profile.UserProfileRepository
import app.render.ItemRenderer
import app.render.ViewRenderer
import buzz.serialization.PerfEventDataParser
import trace.BuzzFirstFrameTrace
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
import org.koin.core.module.Module

/**
 * Singles live for the whole Koin app; everything under scope<BuzzFeedScope> exists once per
 * opened scope and is dropped when that scope closes.
 */
val BuzzKoinModule = module {
    single { BuzzSingletonScope() }
    single { CartCountController(get()) }
    // A factory, so each resolution yields a fresh BuzzFeedScope and each one can host its own set
    // of scoped instances.
    factory { BuzzFeedScope() }
    scope<BuzzFeedScope> {
        // A factory inside the scope: every resolution builds a new MetadataRepository, still tied
        // to this scope's id.
        factory { MetadataRepository(id) }
        scoped { BuzzFirstFrameTrace(id)  }
        scoped { BuzzFeedApi() }
        // Here id is the Koin scope id, so two open feeds get separate view models and
        // repositories.
        scoped { BuzzFeedViewModel(get(), get(), id) }
        scoped { PlaybackController(get(), get(), get()) }
        scoped { BuzzUiAnalytics() }
        scoped { FocusTracker(get()) }
        scoped { BuzzViewProvider(get()) }
        scoped { ViewRenderer(get()) }
        scoped { ItemRenderer(get()) }
        scoped { DeeplinkOpener(get())}
        scoped { ProductActionProvider(get(), get()) }
        scoped { ShopNavigator(get()) }
        scoped { SessionTextFormatter(get()) }
        scoped { BuzzDataSource(get(), get()) }
        scoped { EventHandler(
            deeplinkOpener = get(),
            productActionProvider = get()
        ) }
        scoped { FeedPagerFactory() }
        scoped { CommercePagerFactory(analyticsV2 = get(), deepLinkOpener = get()) }
        scoped { ContextInitializer(get(), get()) }
        scoped { BuzzPostRepository(get(), id) }
        scoped { BuzzProductRepository(get(), id) }
        scoped { BuzzReactionRepository(get(), id) }
        scoped { WidgetRegistry() }
        scoped { PlaybackListener(get(), get()) }
        scoped { WidgetRenderer(get()) }
        scoped { UserProfileRepository(get(), id) }
        factory { PerfEventDataParser() }
        scoped { VibeConsumptionResponseEntries() }
        factory { WebListener() }
        factory { ImageLoadListener() }
        factory { VideoPlayerListener() }
        factory { WidgetListener() }
        scoped { AppLevelFeatures(get()) }
        // A factory, so every injection point receives its own flow rather than a shared one. Up
        // to 64 extra buffered values let emitters avoid suspending while subscribers lag.
        factory<r0_2> {
            kotlinx.coroutines.flow.MutableSharedFlow<BuzzFeedActionPayload>(
                extraBufferCapacity = 64
            )
        }
        factory {
            LogEventSource()
        }
    }
}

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
        scoped<buzz.api.BuzzFeedApi> {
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

private val commonBuzzModule = module(moduleDeclaration = CommonBuzzModuleDefinition)

/**
 * Returns a new list on every call, but the three module values in it are built once and shared.
 */
fun getBuzzModules(): List<Module> {
    return listOf(BuzzKoinModule, commonBuzzModule, feedCacheSingleScope)
}
