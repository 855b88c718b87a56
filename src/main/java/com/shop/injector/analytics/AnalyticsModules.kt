/*
 * Builds the Koin modules that supply analytics through the `EventDao` binding. With an external
 * analytics manager, one module binds `EventDao` to it; otherwise each local piece (storage, user
 * data, error callback, property provider, parser registry, batch builder, uploader, media
 * snapshot, manager) gets its own singleton module. Each `get()` resolves a dependency by type
 * from the container, so module order in the list does not set construction order. Koin singletons
 * are created lazily, on first request.
 */
package com.shop.injector.analytics

import analytics.core.DeviceIdProvider
import analytics.core.EventDao
import analytics.core.EventUploader
import analytics.core.PropertyProvider
import analytics.core.UploadErrorCallback
import app.events3.EngagementEventParser
import app.events3.EventBatchBuilder
import app.events3.ImpressionEventParser
import app.events3.SessionEventParser
import app.analytics2.AnalyticsEventParserRegistry
import app.state3.MediaSnapshot
import com.dorririx.analytics_imp.AnalyticsManagerImp
import com.dorririx.analytics_imp.AnalyticsParamsProvider
import com.dorririx.analytics_imp.db.EventStoreHelper
import com.dorririx.analytics_imp.db.EventStoreRepository
import com.dorririx.analytics_imp.emitter.Emitter
import com.dorririx.login_api.LoggedInUserData
import com.shop.injector.NetworkDependencies
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * A null `externalComponents` takes the local branch through the safe call; that branch returns
 * eleven modules against one for the external case.
 */
internal fun getAnalyticsModules(
    externalComponents: NetworkDependencies?
): List<Module> {
    // An externally supplied analytics manager replaces the whole local analytics setup.
    return if (externalComponents?.analyticsManager != null) {
        listOf(
            module {
                // The lambda reads `analyticsManager` when `EventDao` is first resolved, not when
                // the module is built.
                single<EventDao> { externalComponents.analyticsManager }
            }
        )
    } else {
        listOf(
            module {
                single<EventStoreHelper> { EventStoreHelper(get()) }
            },
            module {
                single<EventStoreRepository> { EventStoreRepository(get()) }
            },
            module {
                single<LoggedInUserData> {
                    AnalyticsUserData(get())
                }
            },
            module {
                single<UploadErrorCallback> { ExceptionLogger() }
            },
            module {
                single<DeviceIdProvider> { NullAnalyticsConfig() }
            },
            module {
                // All three constructor arguments come from other bindings resolved by type.
                single<PropertyProvider> { AnalyticsParamsProvider(get(), get(), get()) }
            },
            module {
                single<AnalyticsEventParserRegistry> {
                    // The four parsers are registered in this list order, each built from one
                    // resolved dependency.
                    AnalyticsEventParserRegistry(
                        listOf(
                            ImpressionEventParser(get()),
                            EngagementEventParser(get()),
                            SessionEventParser(get()),
                            ShopTabEventSerializer(get())
                        )
                    )
                }
            },
            module {
                single { EventBatchBuilder(get()) }
            },
            module {
                single<EventUploader> {
                    // Seven dependencies are resolved by type, and `analyticsWatcher` is passed as
                    // null.
                    Emitter(get(), get(), get(), get(), get(), get(), get(), analyticsWatcher = null)
                }
            },
            module {
                single<MediaSnapshot> {
                    AnalyticsFeatureConfigImpl(get(), get())
                }
            },
            module {
                single<EventDao> {
                    // Both branches bind `EventDao`, so consumers resolve the same type whichever
                    // branch was chosen.
                    AnalyticsManagerImp(get(), get(), get(), get(), get(), get(), get(), analyticsLogObserver = null)
                }
            }
        )
    }
}
