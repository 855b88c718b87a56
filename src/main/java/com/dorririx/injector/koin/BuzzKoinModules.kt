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
import gating.VibeConsumptionResponseEntries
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
