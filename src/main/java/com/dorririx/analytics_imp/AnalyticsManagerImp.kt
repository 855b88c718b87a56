/*
 * Stamps outgoing events with an id, a time, an anonymity flag, a country, surface data and extra
 * params, serializes them to JSON and saves them in an event store that uploads later drain.
 * getStoreSize uploads one batch at a time and re-counts the store, emitting progress as it goes;
 * trimEvents watches the stored count and uploads five batches whenever it exceeds a limit.
 * removeByName and removeByQuery overwrite appSrc and analyticsId, which any insert picks up if
 * its background coroutine has not yet run.
 */
package com.dorririx.analytics_imp

import analytics.core.DeviceIdProvider
import analytics.core.EventDao
import analytics.core.EventRecord
import analytics.core.EventUploader
import app.cash.sqldelight.db.QueryResult
import config.api.data.AnalyticsConfig
import com.dorririx.analytics_api.data.events.AnalyticsEntity
import com.dorririx.analytics_api.data.events.BaseEvent
import com.dorririx.analytics_imp.db.EventStoreRepository
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.login_api.LoggedInUserData
import cursor.getLongOrNull
import app.state3.MediaSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import logging.AppLogger

class AnalyticsManagerImp(
    private val eventStore: EventStoreRepository,
    private val featureConfig: MediaSnapshot?,
    private val analyticsPlatform: EventRecord?,
    private val loggedInUserData: LoggedInUserData?,
    private val serializer: AppSerializer,
    private val emitter: EventUploader,
    private val surfaceAnalyticsFeatureConfig: DeviceIdProvider?,
    analyticsLogObserver: AnalyticsConfig?,
) : EventDao {
    /**
     * Written into each event's params as "app_src" by enrichEvent when non-null; changed only
     * through removeByName.
     */
    var appSrc: String? = null
        private set

    /**
     * Starts from the platform's value and is copied into each event's eventName; replaced through
     * removeByQuery.
     */
    var analyticsId: String? = analyticsPlatform?.analyticsId
        private set

    // Share of events already flushed, in percent, relative to the largest count seen so far.
    private fun publish(number: Long, max: Long): Double = 100 - ((number.toDouble() / max) * 100)

    /**
     * If the first count is null the flow completes without emitting anything. Example: counts 10,
     * 6, 0 give previous 10 and emissions 0.0, then 40.0, then the loop ends and the final
     * emission is 100.0.
     */
    override suspend fun getStoreSize(): Flow<Double> = flow<Double> {
        val size = eventStore.queryCount { cursor -> cursor.getLongOrNull() }.await() ?: return@flow
        var previous = -1L
        var res: Long? = size
        while (res != null && res > 0 && kotlin.coroutines.coroutineContext.isActive) {
            // previous keeps the largest count seen, so if the store grows the progress drops back
            // toward 0.
            if (previous < res) {
                previous = res
            }
            emit(publish(res, previous))
            // When an upload reports false the loop ends and the final 100.0 is still emitted.
            if (!emitter.uploadBatches(1)) {
                break
            }
            res = eventStore.queryCount { cursor -> cursor.getLongOrNull() }.await()
        }
        emit(publish(0, 1))
    }

    override fun queryEvents(query: String): Flow<List<AnalyticsEntity>> {
        return eventStore.queryEvents(query = query)
    }

    override suspend fun trimEvents(eventLimit: Long) {
        // Zero or negative limits return at once without collecting.
        if (eventLimit <= 0) return
        // collect suspends for as long as observeEventCount keeps emitting, and re-runs the count
        // query on each emission.
        eventStore
            .observeEventCount().collect { eventCount ->
                val count = eventCount.execute { QueryResult.Value(it.getLongOrNull()) }.await()

                // Example: with a limit of 100 and a count of 150, five batches are uploaded and
                // the result is ignored; a null count uploads nothing.
                if (count != null && count > eventLimit) {
                    emitter.uploadBatches(5)
                }
            }
    }

    override fun removeByName(value: String?) {
        this@AnalyticsManagerImp.appSrc = value
    }

    override fun removeByQuery(value: String?) {
        this@AnalyticsManagerImp.analyticsId = value
    }

    override fun insertEvent(baseEvent: BaseEvent) {
        // The launched coroutine outlives the caller and reads appSrc and analyticsId when it
        // runs, not when insertEvent was called.
        GlobalScope.launch(Dispatchers.IO) {
            baseEvent.eventName = this@AnalyticsManagerImp.analyticsId
            // -1 marks an unset time; it stays -1 when there is no platform.
            if (baseEvent.eventTime == -1L)
                baseEvent.eventTime = analyticsPlatform?.timestamp ?: -1L
            // The event is marked anonymous when there is no logged-in user data or that data
            // reports an anonymous user.
            baseEvent.setAnonymous(this@AnalyticsManagerImp.loggedInUserData == null || loggedInUserData.isAnonymousUser())
            baseEvent.eventData = this@AnalyticsManagerImp.surfaceAnalyticsFeatureConfig?.surfaceEventData()
            baseEvent.setCountryIso(this@AnalyticsManagerImp.analyticsPlatform?.countryIso)

            // Must run before encoding so that the added params are serialized.
            enrichEvent(baseEvent)

            val data = this@AnalyticsManagerImp.serializer.json.encodeToString(baseEvent)
            AppLogger.log("rna-analytics :-add-${baseEvent.eventData} data - $data")
            eventStore.saveEvent(baseEvent, data)
        }
    }

    /**
     * Copies the existing params into a new map and then writes the added keys, so these replace
     * any params with the same key; params become a map, possibly empty, even when they were null.
     */
    private fun enrichEvent(baseEvent: BaseEvent) {
        val mutableMap = mutableMapOf<String, String?>()
        baseEvent.params?.forEach {
            mutableMap[it.key] = it.value
        }
        this@AnalyticsManagerImp.appSrc?.let {
            mutableMap["app_src"] = it
        }

        surfaceAnalyticsFeatureConfig?.takeIf { it.isEnabled() }?.let { data ->
            data.glanceId()?.let { mutableMap["glanceId"] = it }
            data.glanceUId()?.let { mutableMap["glanceUId"] = it }
            data.glanceSId()?.let { mutableMap["glanceSId"] = it }
            data.glanceActivitySId()?.let { mutableMap["glanceActivitySId"] = it }
            // String templates turn a null result into the text "null" rather than leaving the key
            // out.
            mutableMap["reg"] = "${data.reg()}"
            mutableMap["sdk"] = "${data.sdk()}"
            mutableMap["st"] = "${data.st()}"
            mutableMap["ses"] = "${data.ses()}"
            mutableMap["impression"] = "${data.impression()}"
            mutableMap["deepLink"] = "${data.deepLink()}"
        }
        baseEvent.params = mutableMap
    }
}
