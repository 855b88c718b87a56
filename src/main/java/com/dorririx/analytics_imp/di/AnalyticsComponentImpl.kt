/*
 * Holds the analytics parts built by AnalyticsModule and serves four of them under
 * ComponentProvider's names, while the emitter and the private session are kept but not served; a
 * companion keeps one shared instance.
 */
package com.dorririx.analytics_imp.di

import analytics.core.EventDao
import analytics.core.EventDeserializer
import analytics.core.EventRecord
import analytics.core.EventUploader
import analytics.core.PropertyProvider
import analytics.core.SessionControl
import component.ComponentProvider

class AnalyticsComponentImpl(
    val analyticsManager: EventDao,
    val analyticsScheduler: SessionControl,
    val analyticsEventParser: EventDeserializer,
    val analyticsEmitter: EventUploader,
    val analyticsPlatform: EventRecord,
    private val analyticsSession: PropertyProvider,
) : ComponentProvider {

    // ComponentProvider's names for the same parts
    override fun getConfig(): EventDeserializer = analyticsEventParser
    override fun getStore(): SessionControl = analyticsScheduler
    override fun getState(): EventDao = analyticsManager
    override fun getEvents(): EventRecord = analyticsPlatform

    companion object {

        /**
         * Set on the first call to get and never cleared, so later calls return that first
         * component whatever dependencies they pass.
         */
        private var instance: AnalyticsComponentImpl? = null

        fun get(featureDependencies: AnalyticsComponent): AnalyticsComponentImpl {
            if (null == instance) {
                // A new module is made only here; its lazy parts are read once to fill the
                // constructor, and the module itself is not kept afterwards.
                with(AnalyticsModule(featureDependencies)) {
                    instance = AnalyticsComponentImpl(
                        analyticsManager, analyticsScheduler, analyticsEventParser, analyticsEmitter, analyticsPlatform, analyticsSession
                    )
                }
            }
            return instance!!
        }
    }
}
