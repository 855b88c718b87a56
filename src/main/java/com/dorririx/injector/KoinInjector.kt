/*
 * Builds one Koin module that exposes the Application and objects taken from the app's component
 * holders, then starts Koin with that module plus the feature module lists. Most entries are
 * singles, which Koin creates lazily on first lookup and then caches, so each holder call runs at
 * that first lookup rather than when initiateKoin runs. The holders therefore need to be ready
 * before the first lookup, not before this method. Feature modules can resolve any type declared
 * here, because Koin resolves across all loaded modules.
 */
package com.dorririx.injector

import android.app.Application
import android.content.Context
import analytics.core.DeviceIdProvider
import analytics.core.EventDao
import analytics.core.EventRecord
import cache.keys.CacheKeyProvider
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.utils.BulkJsonStore
import com.dorririx.core_networking.di.NetworkComponentHolder
import com.dorririx.homeImpl.creationKoin.getCreationModules
import com.dorririx.injector.di.InjectorComponentHolder
import com.dorririx.injector.koin.getSyteVoModules
import com.dorririx.injector.koin.getBuzzModules
import com.dorririx.injector.koin.getLiveModules
import com.dorririx.injector.koin.profileKoinModules
import com.dorririx.injector.koin.getVibesModules
import com.dorririx.injector.koin.miniPdpModules
import com.dorririx.injector.koin.rootActivityModules
import com.dorririx.injector.koin.wishlistModules
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_buzz_imp.local.FileReaderWriter
import com.dorririx.lib_buzz_imp.local.FileReaderWriterImp
import com.dorririx.lib_explore_live_imp.BellaVoSourceProvider
import com.dorririx.lib_explore_live_imp.ExploreLocalDataSourceImpl
import com.dorririx.lib_explore_live_imp.db.SqlDriverFactory
import com.dorririx.lib_serialization.SerializerComponentHolder
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import com.dorririx.lib_vibe_common_imp.datasource.VibesResponseDatabaseImpl
import com.dorririx.libWebImp.bridge.JsBridgeRegistrar
import com.dorririx.login_api.LoggedInUserData
import di.NetworkConnectionManager
import macros.BuzzHomeGateway
import app.jsbridge.JsBridgeFactory
import web.bridge.JsBridgeFactoryImpl
import app.listener.StateProvider
import app.feed.logging.FeedCacheLogger
import macro.MacroRenderer
import app.network.JsonDataReader
import org.koin.core.context.startKoin
import org.koin.core.qualifier.named
import org.koin.dsl.binds
import org.koin.dsl.module
import app.player.state.PlaybackStatus
import analytics.Logger
import analytics.RemoteConfig
import app.stream.shape.BellaVoRepositoryContract
import app.stream.shape.ExploreLocalDataSource
import app.stream.shape.StreamDataRepository
import app.jsbridge3.WebViewBridgeRegistrar

object KoinInjector {

    /**
     * Starts the global Koin context; Koin rejects a second startKoin while one is running, so
     * this should run once per process, before any lookup.
     */
    fun initiateKoin(application: Application) {
        val appDependencyProviderModule = module {
            // binds registers this one instance under both Context and Application, so a get()
            // that expects either type receives the same object.
            single {
                application
            } binds arrayOf(Context::class, Application::class)
            single {
                SerializerComponentHolder.getSerializerProvider().appSerializer
            }
            single {
                NetworkComponentHolder.component.networkClient
            }
            single {
                // The context is set as a property after construction, and get() resolves it
                // through the Context binding declared above.
                SqlDriverFactory().apply {
                    context = get()
                }
            }
            // named("IO") needs a definition with that qualifier in one of the modules loaded
            // below; if none declares it, this fails at the first lookup of StreamDataRepository.
            single<StreamDataRepository> {
                VibesResponseDatabaseImpl(
                    get(),
                    get(named("IO"))
                )
            }
            single<ExploreLocalDataSource> {
                // Each positional get() is resolved by the type of its constructor parameter, so
                // reordering the arguments only matters if their types change.
                ExploreLocalDataSourceImpl(
                    get(),
                    get(),
                    get(named("IO")),
                    get()
                )
            }
            single<BellaVoRepositoryContract> {
                BellaVoSourceProvider(
                    get(),
                    get(),
                    get(named("IO"))
                )
            }
            // EventDao is served by the analytics manager, and the AnalyticsViewerApi branch below
            // resolves this same cached instance.
            single<EventDao> {
                AnalyticsComponentHolder.analyticsComponent.analyticsManager
            }
            single<JsonDataReader> {
                NetworkComponentHolder.component.testDataUtil
            }
            single<LoggedInUserData> {
                CommonComponentHolder.dependencies.getLoggedInUserData()
            }
            single<EventRecord> {
                AnalyticsComponentHolder.analyticsComponent.analyticsPlatform
            }
            // A factory builds a new JsBridgeFactoryImpl on every lookup, unlike the singles,
            // which hand out one shared instance.
            factory<JsBridgeFactory> {
                JsBridgeFactoryImpl(get())
            }
            factory<BuzzHomeGateway> {
                MacroRenderer()
            }
            factory<WebViewBridgeRegistrar> {
                JsBridgeRegistrar(get())
            }
            single<PlaybackStatus> {
                HomeComponentHolder.component.getCache()
            }
            single<Logger> {
                ReportingComponentHolder.component.getLogger()
            }
            single<StateProvider> {
                InjectorComponentHolder.getAppComponent().getNetworkAnalyticsProvider()
            }
            // The !! throws NullPointerException at the first lookup if dependenciesProvider is
            // still null; after a successful lookup, invoke is not called again because the single
            // caches its result.
            single<BulkJsonStore> {
                CommonComponentHolder.dependenciesProvider!!.invoke().bulkJsonStore
            }

            single<CacheKeyProvider> {
                InjectorComponentHolder.getAppComponent().getInitParams()
            }
            single<DeviceIdProvider> {
                InjectorComponentHolder.getAppComponent().getFeatureConfig()
            }
            single<NetworkConnectionManager> {
                CommonComponentHolder.dependencies.networkConnectionManager()
            }
            single<RemoteConfig> {
                ReportingComponentHolder.component.getRemoteConfig()
            }

            // The two constructor arguments are resolved by type from this module or from the
            // modules loaded below.
            single<FileReaderWriter> {
                FileReaderWriterImp(
                    get(),
                    get()
                )
            }
            single<FeedCacheLogger> { FeedCacheLogger() }
            // The platform check runs only once, at the first lookup, and the chosen
            // implementation is cached for the life of the context; for example, if isAvailable
            // returns false then, every later caller gets the dummy.
            single<com.dorririx.lib_analytics_viewer.api.AnalyticsViewerApi> {
                val platform = BuzzPlatformFactory.createPlatform()
                if (platform.isAvailable()) {
                    val eventDao = get<EventDao>()
                    com.dorririx.lib_analytics_viewer_impl.AnalyticsViewerAndroid(eventDao)
                } else {
                    com.dorririx.lib_analytics_viewer.api.AnalyticsViewerDummyImpl()
                }
            }
        }
        // The application module is listed first and the feature lists are concatenated after it
        // into one list, so all definitions load into the same context at startup.
        startKoin {
            modules(
                listOf(appDependencyProviderModule) + getPlayerModule()
                        + getVibesModules()
                        + rootActivityModules()
                        + getBuzzModules()
                        + getCreationModules()
                        + getLiveModules()
                        + wishlistModules()
                        + profileKoinModules()
                        + getSyteVoModules()
                        + miniPdpModules()
            )
        }
    }
}
