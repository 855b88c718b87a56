/*
 * Wraps the SQLDelight queries of one analytics database and maps rows into AnalyticsEntity
 * values. It offers these as one-off lists, cursor-mapped counts or Flows that re-emit when the
 * tables change. The driver is opened in the constructor, so the factory's context must already be
 * set when this object is created.
 */
package com.dorririx.analytics_imp.db

import app.analytics.db.AnalyticsDatabase
import app.cash.sqldelight.Query
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.dorririx.analytics_api.data.events.AnalyticsEntity
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

class EventStoreHelper constructor(databaseDriverFactory: DatabaseDriverFactory) {


    /**
     * Creating the helper opens the driver at once, so the database file is created or opened
     * during construction.
     */
    private val database: AnalyticsDatabase = AnalyticsDatabase.createDatabase(databaseDriverFactory.createDriver())
    private val queries = database.queries()


    private fun createEvent(id: Long?, columnValueOne: String, columnValueTwo: String, columnValueThree: String, eventTime: Long): AnalyticsEntity {
        return AnalyticsEntity(id, columnValueOne, columnValueTwo, columnValueThree, eventTime)
    }

    /**
     * The ids are passed straight to the generated delete query, and an empty collection is handed
     * over as is.
     */
    fun deleteEvents(list: Collection<Long>){
        queries.deletedEntriesByIds(list)
    }


    /**
     * asFlow re-runs the query whenever the tables notify a change. mapToList executes each run on
     * Dispatchers.IO and emits the mapped list.
     */
    internal fun queryEvents(query: String): Flow<List<AnalyticsEntity>> {
        return queries.getAnalyticsBatchWithQuery(query,
            mapper = { id: Long, columnValueOne:String, columnValueTwo:String, columnValueThree:String, eventTime:Long ->
                createEvent(id,columnValueOne, columnValueTwo, columnValueThree, eventTime)
            }).asFlow().mapToList(Dispatchers.IO)
    }

    /**
     * Runs synchronously on the calling thread and returns the rows mapped through createEvent.
     */
    internal fun getAnalyticsBatch(): List<AnalyticsEntity> {
        return queries.getAnalyticsBatch(
            mapper = { id: Long, columnValueOne:String, columnValueTwo:String, columnValueThree:String, eventTime:Long ->
                createEvent(id,columnValueOne, columnValueTwo, columnValueThree, eventTime)
            }).executeAsList()
    }

    /**
     * The caller's mapper reads the count from the cursor, and its possibly null result is wrapped
     * in QueryResult.Value.
     */
    fun queryCount(mapper: (SqlCursor) -> Long?): QueryResult<Long?> {
        return queries.getEventCount().execute { cursor -> QueryResult.Value(mapper(cursor)) }
    }

    /**
     * Emits the Query object on each change rather than the count itself, so collectors must
     * execute it to read the number.
     */
    fun observeEventCount(): Flow<Query<Long>> {
        return queries.getEventCount().asFlow()
    }


    fun insertEvent(entry: AnalyticsEntity) {
        // The entity's id is not passed to the insert.
        queries.insertEvent(entry.serialisedName, entry.eventType, entry.eventData, entry.eventTime)
    }
}
