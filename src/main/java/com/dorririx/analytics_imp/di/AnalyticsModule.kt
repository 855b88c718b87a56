package com.dorririx.analytics_imp.di

import analytics.core.EventDao
import analytics.core.EventDeserializer
import analytics.core.EventRecord
import analytics.core.EventUploader
import analytics.core.PropertyProvider
import analytics.core.SessionControl
import app.analytics2.AnalyticsEventParser
import app.analytics2.AnalyticsEventParserRegistry
import app.events3.DynamicEventDeserializer
import app.events3.EngagementEventParser
import app.events3.EventBatchBuilder
import app.events3.ImpressionEventParser
import app.events3.SessionEventParser
import com.dorririx.analytics_imp.AnalyticsManagerImp
import com.dorririx.analytics_imp.AnalyticsParamsProvider
import com.dorririx.analytics_imp.AndroidAnalyticsPlatform
import com.dorririx.analytics_imp.db.DatabaseDriverFactory
import com.dorririx.analytics_imp.db.EventStoreHelper
import com.dorririx.analytics_imp.db.EventStoreRepository
import com.dorririx.analytics_imp.emitter.Emitter
import com.dorririx.analytics_imp.worker.AnalyticsWorker
import com.dorririx.analytics_imp.worker.AnalyticsWorkScheduler

/**
 * Each property is built lazily, once per module, so consumers share one instance: the same
 * EventStoreHelper backs both eventStore and the emitter.
 */
class AnalyticsModule(private val dependencies: AnalyticsComponent) {

    private val impressionEventParser by lazy { ImpressionEventParser(dependencies.serializer) }

    private val engagementEventParser by lazy { EngagementEventParser(dependencies.serializer) }

    private val sessionEventParser by lazy { SessionEventParser(dependencies.serializer) }

    /**
     * Refers to parsersHolder, declared below. With lazy delegates, only the order of first access
     * matters, not the order of declaration.
     */
    private val eventDataParser by lazy { EventBatchBuilder(parsersHolder) }

    private val parsersHolder by lazy {
        AnalyticsEventParserRegistry(
            mutableListOf<AnalyticsEventParser>(
                impressionEventParser,
                engagementEventParser,
                sessionEventParser
            ).apply {
                // The three built-in parsers come first in the registry, followed by the provided
                // parsers in their list order.
                addAll(dependencies.parsersProvider.parsers)
            }
        )
    }

    private val eventStore by lazy {
        EventStoreRepository(analyticsDbHelper)
    }

    private val analyticsDbHelper by lazy {
        // The context is set on the factory before EventStoreHelper receives it. The storage title
        // names the database.
        EventStoreHelper(DatabaseDriverFactory(dependencies.storage.title).apply {
            context = dependencies.context
        })
    }

    val analyticsEmitter: EventUploader by lazy {
        Emitter(
            networkClient = dependencies.networkClient,
            analyticsFeatureConfig = dependencies.storage,
            analyticsSession = analyticsSession,
            analyticsDbHelper = analyticsDbHelper,
            eventDataParser = eventDataParser,
            serializer = dependencies.serializer,
            analyticsExceptionReporting = dependencies.eventSink,
            analyticsWatcher = dependencies.platformConfig
        )
    }

    /**
     * This one instance is also the manager's eventParser and the session's source of platform
     * data.
     */
    val analyticsPlatform: EventRecord by lazy {
        AndroidAnalyticsPlatform().apply {
            context = dependencies.context
        }
    }

    val analyticsManager: EventDao by lazy {
        AnalyticsManagerImp(
            eventStore = eventStore,
            featureConfig = dependencies.storage,
            analyticsPlatform = analyticsPlatform,
            loggedInUserData = dependencies.loggedInUser,
            serializer = dependencies.serializer,
            emitter = analyticsEmitter,
            surfaceAnalyticsFeatureConfig = dependencies.remoteConfig,
            // the dependency's config is read, but the manager is given none
            analyticsLogObserver = dependencies.analyticsConfig.let { null },
        )
    }

    val analyticsScheduler: SessionControl by lazy {
        AnalyticsWorkScheduler(
            context = dependencies.context,
            analyticsFeatureConfig = dependencies.storage,
            workerClass = AnalyticsWorker::class
        )
    }

    val analyticsEventParser: EventDeserializer by lazy {
        DynamicEventDeserializer(parsersHolder)
    }

    /**
     * This is not a ComponentProvider member. AnalyticsComponentImpl receives it but keeps it
     * private.
     */
    val analyticsSession: PropertyProvider by lazy {
        AnalyticsParamsProvider(analyticsPlatform, dependencies.loggedInUser, dependencies.remoteConfig)
    }
}
