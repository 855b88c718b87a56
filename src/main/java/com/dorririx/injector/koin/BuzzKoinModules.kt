/*
 * Declares the Koin dependency graph for the Buzz feed and returns it as three modules. The first
 * module holds two app-wide singletons and a per-feed scope, where most feed parts are built once
 * per open feed. The second module holds a separate feed-cache scope with its own repository,
 * serializer and remote source. A third module comes from an external declaration. Definitions in
 * any of the three modules can resolve each other through `get()` only when all of them are loaded
 * together, which is what `getBuzzModules` provides.
 */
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
import kotlinx.coroutines.flow.MutableSharedFlow
import app.media2.PlayerCommand
import player.PlayerController
import app.playback.PlaybackSession
import app.analytics3.ImageLoadListener
import app.analytics3.PlaybackListener
import app.analytics3.VideoPlayerListener
import app.analytics3.WebListener
import app.analytics3.WidgetListener
import org.koin.dsl.module
import app.buzz.ProductActionProvider
import loader.UserProfileRepository
import app.render.ItemRenderer
import app.render.ViewRenderer
import buzz.serialization.PerfEventDataParser
import trace.BuzzFirstFrameTrace
import buzz.api.FeatureEligibility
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
 * Inside a scope, `scoped` entries are built once per open scope instance and reused within it,
 * while `factory` entries are rebuilt on every lookup. For example, two `get<BuzzFeedApi>()` calls
 * in one feed scope return one object, but two `get<ImageLoadListener>()` calls return two.
 */
val BuzzKoinModule = module {
    // Two singletons sit outside any scope, so every feed and every other caller shares these
    // instances.
    single<BuzzSingletonScope>(definition = BuzzSingletonScopeDefinition)
    single<CartCountController>(definition = CounterViewModelDefinition)
    // This is a factory, so each resolution yields a new scope holder and therefore a distinct
    // feed scope with its own scoped instances.
    factory<BuzzFeedScope>(definition = BuzzFeedScopeDefinition)
    scope<BuzzFeedScope> {
        // A factory inside the scope: every media widget gets its own player controller.
        factory<PlayerController>(definition = PlayerControllerDefinition)
        // A scoped trace means every collaborator in one feed records into the same trace object.
        scoped<BuzzFirstFrameTrace>(definition = BuzzFirstFrameTraceDefinition)
        scoped<BuzzFeedApi>(definition = BuzzFeedApiDefinition)
        // Bound once per scope, so two open feeds get separate view models and repositories.
        scoped<BuzzFeedViewModel>(definition = BuzzUiViewModelFactory)
        scoped<PlaybackController<PlaybackSession>>(definition = WidgetCachingMediatorFactory)
        scoped<BuzzUiAnalytics>(definition = BuzzUiAnalyticsFactory)
        scoped<FocusTracker>(definition = FocusTrackerFactory)
        scoped<BuzzViewProvider>(definition = DorririxViewProviderFactory)
        scoped<ViewRenderer>(definition = ViewRendererFactory)
        scoped<ItemRenderer>(definition = WidgetRendererDefinition)
        scoped<DeeplinkOpener>(definition = DeeplinkOpenerDefinition)
        scoped<ProductActionProvider>(definition = MiniPdpFragmentProviderDefinition)
        scoped<ShopNavigator>(definition = ShopNavigatorDefinition)
        scoped<SessionTextFormatter>(definition = SessionTextFormatterDefinition)
        scoped<BuzzDataSource>(definition = BuzzDataSourceDefinition)
        scoped<EventHandler>(definition = EventHandlerDefinition)
        scoped<FeedPagerFactory>(definition = FeedPagerFactoryDefinition)
        scoped<CommercePagerFactory>(definition = CommercePagerFactoryDefinition)
        scoped<ContextInitializer>(definition = ContextInitializerDefinition)
        scoped<BuzzPostRepository>(definition = ViewedContentManagerDefinition)
        scoped<BuzzProductRepository>(definition = WishlistContentManagerDefinition)
        scoped<BuzzReactionRepository>(definition = ReactionCountManagerDefinition)
        scoped<WidgetRegistry>(definition = WidgetRegistryDefinition)
        scoped<PlaybackListener>(definition = PlaybackListenerDefinition)
        scoped<WidgetRenderer>(definition = UserProfileViewDefinition)
        scoped<UserProfileRepository>(definition = UserProfileRepositoryDefinition)
        // A factory, so each consumer parses with its own parser instance rather than one shared
        // across the feed.
        factory<PerfEventDataParser>(definition = PerfEventDataParserDefinition)
        // This binds the concrete class with a no-argument constructor and no interface type, so
        // consumers must request `VibeConsumptionResponseEntries` itself. It is shared within one
        // feed scope.
        scoped { VibeConsumptionResponseEntries() }
        // These four listener types are factories, so each injection point gets its own listener
        // even inside the same feed scope.
        factory<WebListener>(definition = GifPerfEventHandlerDefinition)
        factory<ImageLoadListener>(definition = ImageLoadListenerDefinition)
        factory<VideoPlayerListener>(definition = VideoPlayerListenerDefinition)
        factory<WidgetListener>(definition = WidgetListenerDefinition)
        scoped<AppLevelFeatures>(definition = AppLevelFeaturesDefinition)
        // A factory, so every injection point receives its own flow rather than a shared one.
        factory<MutableSharedFlow<PlayerCommand>>(definition = PlayerCommandFlowDefinition)
        // This is also a factory, so each player analytics source is built fresh for its consumer.
        factory<LogEventSource>(definition = PlayerAnalyticsFactory)
    }
}

/**
 * The cache scope is keyed on a different type from `BuzzFeedScope`, so its repositories and
 * serializers live and die independently of any open feed.
 */
val feedCacheSingleScope = module {
    factory<BuzzFeedCacheScope>(definition = BuzzFeedCacheScopeFactory)
    scope<BuzzFeedCacheScope> {
        scoped<BuzzFirstResponseRepository>(definition = BuzzFirstResponseRepositoryFactory)
        scoped<BuzzFirstResponseRemote>(definition = BuzzFirstResponseRemoteFactory)
        scoped<BuzzFirstResponseLocal>(definition = BuzzFirstResponseLocalFactory)
        scoped<BuzzRepository>(definition = BuzzFeedRepositoryFactory)
        scoped<BuzzApiSerializer>(definition = BuzzApiSerializerFactory)
        // The model serializer is bound as its concrete type and built once per cache scope.
        scoped { BuzzModelSerializer() }
        // This is the fully qualified `buzz.api.BuzzFeedApi`, a different type from the
        // `app.buzz.api.BuzzFeedApi` in the feed scope, so Koin keeps both bindings apart. Three
        // constructor arguments resolve by type alone. The third requires a `CoroutineDispatcher`
        // registered under the name "IO", and without that registration the lookup fails when
        // first resolved.
        scoped<buzz.api.BuzzFeedApi> {
            BuzzFeedRemoteDataSourceImpl(
                get(),
                get(),
                get<CoroutineDispatcher>(named("IO")),
                get(),
            )
        }
        // All three constructor arguments are resolved by type from this cache scope or from the
        // root graph.
        scoped<FeatureEligibility> { FeedWorkCachingJobImp(get(), get(), get()) }
    }
}

/**
 * The module is private, so callers can reach it only through `getBuzzModules`.
 */
private val commonBuzzModule = module(moduleDeclaration = CommonBuzzModuleDefinition)

/**
 * The three modules are returned as one list so they can be loaded together and their `get()`
 * lookups can reach across modules.
 */
fun getBuzzModules(): List<Module> {
    return listOf(BuzzKoinModule, commonBuzzModule, feedCacheSingleScope)
}
