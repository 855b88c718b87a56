/*
 * Forwards queries and count observation unchanged to EventStoreHelper. saveEvent converts a
 * BaseEvent plus its serialised string into an AnalyticsEntity for storage.
 */
package com.dorririx.analytics_imp.db

import app.cash.sqldelight.Query
import com.dorririx.analytics_api.data.events.AnalyticsEntity
import com.dorririx.analytics_api.data.events.BaseEvent
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import kotlinx.coroutines.flow.Flow

class EventStoreRepository(private val eventStoreHelper: EventStoreHelper) {

    fun queryEvents(query: String): Flow<List<AnalyticsEntity>> {
        return eventStoreHelper.queryEvents(query)
    }

    fun queryCount(mapper: (SqlCursor) -> Long?): QueryResult<Long?> {
        return eventStoreHelper.queryCount(mapper)
    }

    fun observeEventCount(): Flow<Query<Long>> {
        return eventStoreHelper.observeEventCount()
    }

    fun saveEvent(baseEvent: BaseEvent, eventString: String) {
        // A null eventData or eventName on the event is stored as "". The stored eventData column
        // is the caller's eventString, not the BaseEvent's field.
        eventStoreHelper.insertEvent(
            AnalyticsEntity(
            serialisedName = baseEvent.eventData ?: "",
            eventType = baseEvent.eventName ?: "",
            eventData = eventString,
            eventTime = baseEvent.eventTime
            )
        )
    }
}
