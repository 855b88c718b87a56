/*
 * Registers the analytics dependency graph with Koin as a list of modules, each holding one
 * singleton definition. Storage is built in a chain from DatabaseDriver to EventStoreHelper to
 * EventStore, and the manager combines that store with the platform, the session, the emitter and
 * the feature config. Koin resolves each get() only when a singleton is first requested, so the
 * order of modules in the list does not matter. AppSerializer, NetworkClientNew, RemoteConfig and
 * AppContextProvider are not defined here, so other modules must provide them or resolution fails.
 */
package com.shop.injector.analytics

import analyticsapi.AnalyticsEmitter
import analyticsapi.AnalyticsManager
import analyticsapi.AnalyticsPlatform
import analyticsapi.AnalyticsSession
import analyticsapi.ExceptionReporter
import analyticsapi.SurfaceFeatureConfig
import analyticsconfig.AnalyticsFeatureConfig
import analyticswatcher.AnalyticsWatcher
import com.dorririx.analytics_imp.AnalyticsManagerImp
import com.dorririx.analytics_imp.AnalyticsPlatformImpl
import com.dorririx.analytics_imp.AnalyticsSessionImpl
import com.dorririx.analytics_imp.db.DatabaseDriver
import com.dorririx.analytics_imp.db.EventStore
import com.dorririx.analytics_imp.db.EventStoreHelper
import com.dorririx.analytics_imp.emitter.Emitter
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.login_api.LoggedInUserData
import com.shop.injector.AppContextProvider
import com.shop.injector.ExternalComponents
import eventparsers.EventDataParser
import eventparsers.SerializerEventParserB
import eventparsers.SerializerEventParserD
import eventparsers.SerializerEventParserE
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import parsers.EventParser
import parsers.ParserHolder
import remoteconfig.RemoteConfig

fun getAnalyticsDependenciesModule(externalComponents: ExternalComponents?) : List<Module> {
    // A host-supplied analytics manager replaces the whole analytics graph
    if (externalComponents?.analyticsManager() != null) {
        return listOf(
            org.koin.dsl.module {
                // Koin calls analyticsManager() again here, on first resolution, rather than
                // reusing the value from the null check.
                single<AnalyticsManager> { externalComponents.analyticsManager() }
            }
        )
    }

    return listOf(
        org.koin.dsl.module {
            single<DatabaseDriver> {
                // AnalyticsFeatureConfig is declared in a later module but still resolves, because
                // the definition runs lazily.
                DatabaseDriver(get<AnalyticsFeatureConfig>()
                    .driverFactory()).also {
                    // androidApplication() requires the Koin application to have been started with
                    // an Android context.
                    it.setContext(androidApplication())
                }
            }
        },
        org.koin.dsl.module {
            // Both EventStore and the Emitter share this one helper instance.
            single<EventStoreHelper> { EventStoreHelper(get<DatabaseDriver>()) }
        },
        org.koin.dsl.module {
            single<EventStore> { EventStore(get<EventStoreHelper>()) }
        },
        org.koin.dsl.module {
            single<AnalyticsPlatform> { AnalyticsPlatformImpl().also { it.setContext(androidApplication()) } }
        },
        org.koin.dsl.module {
            // The constructor's parameter type decides which definition get() resolves.
            single<LoggedInUserData> { LoggedInUserDataImpl(get()) }
        },
        org.koin.dsl.module {
            single<ExceptionReporter> { ExceptionReporterImpl() }
        },
        org.koin.dsl.module {
            single<AnalyticsWatcher> { AnalyticsWatcherImpl() }
        },
        org.koin.dsl.module {
            single<SurfaceFeatureConfig> { SurfaceFeatureConfigImpl() }
        },
        org.koin.dsl.module {
            single<AnalyticsSession> { AnalyticsSessionImpl(get<AnalyticsPlatform>(), get<LoggedInUserData>(),
                get<SurfaceFeatureConfig>()) }
        },
        org.koin.dsl.module {
            single<ParserHolder> {
                // The three fixed serializer parsers come before the factory's parsers in the
                // combined list passed to ParserHolder.
                ParserHolder(listOf<EventParser>(SerializerEventParserD(get<AppSerializer>()),
                    SerializerEventParserB(get<AppSerializer>()), SerializerEventParserE(get<AppSerializer>())) +
                    ParserFactory(get<AppSerializer>()).parsers())
            }
        },
        org.koin.dsl.module {
            single<EventDataParser> { EventDataParser(get<ParserHolder>()) }
        },
        org.koin.dsl.module {
            // The emitter takes its storage through the shared EventStoreHelper, not through
            // EventStore.
            single<AnalyticsEmitter> { Emitter(get<NetworkClientNew>(), get<AnalyticsFeatureConfig>(),
                    get<AnalyticsSession>(), get<EventStoreHelper>(), get<EventDataParser>(), get<AppSerializer>(),
                get<ExceptionReporter>(), get<AnalyticsWatcher>()) }
        },
        org.koin.dsl.module {
            single<AnalyticsFeatureConfig> { AnalyticsFeatureConfigImpl(get<RemoteConfig>(), get<AppContextProvider>()) }
        },
        org.koin.dsl.module {
            // The manager sits at the top of the graph, so resolving it builds every definition
            // above except EventDataParser's own consumers already reached through the emitter.
            single<AnalyticsManager> { AnalyticsManagerImp(get<EventStore>(), get<AnalyticsFeatureConfig>(), get<AnalyticsPlatform>(),
                get<LoggedInUserData>(), get<AppSerializer>(), get<AnalyticsEmitter>(),
                get<SurfaceFeatureConfig>(), null) }
        }
    )
}
