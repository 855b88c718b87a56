/*
 * Runs the generated VibeResponse queries on a SqlDriver. getData builds a Query that selects rows
 * by streamId and maps each cursor row through a caller's mapper or VibeResponseMapper. deleteAll
 * and insertOrUpdate run their writes, then notify the stream queries' listener list. Read queries
 * register in this class's own queries list, which init creates before any query is built.
 */
package com.dorririx.lib_vibe_common_imp.sqldelight.libvibecommonimp

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import vibe2.VibeResponse
import vibe2.VibeResponseQueries

/**
 * Queries on the `VibeResponse` table.
 */
internal class VibeResponseQueriesImpl(
    /**
     * Database whose query lists are notified after each write.
     */
    private val database: VibesDatabase,
    private val driver: SqlDriver
) : TransacterImpl(driver), VibeResponseQueries {
    internal val queries: MutableList<Query<*>>

    /**
     * Columns are read by position, so the mapper relies on SELECT * returning streamId first and
     * data second.
     */
    override fun <T : Any> getData(streamId: String, mapper: (streamId: String, data_: String) -> T): Query<T> {
        return GetDataQuery(streamId) { cursor ->
            mapper(
                cursor.getString(0)!!,
                cursor.getString(1)!!

            )
        }
    }

    override fun getData(streamId: String): Query<VibeResponse> = getData(streamId, VibeResponseMapper)

    /**
     * A convenience method to clear the table.
     */
    override fun deleteAll() {

        driver.execute(
            identifier = -1972050122,
            sql = "DELETE FROM VibeResponse",
            parameters = 0
        )
        notifyQueries(-1972050122) {
            database.streamQueries.queries

        }
    }

    override fun insertOrUpdate(streamId: String, data_: String) {
        // Placeholders bind from index 1, and a row that clashes on a unique key is replaced
        // instead of failing.
        driver.execute(identifier = -38530267, sql = "INSERT OR REPLACE INTO VibeResponse(streamId, data) VALUES (?,?)", parameters = 2) {
            bindString(1, streamId)
            bindString(2, data_)

        }
        notifyQueries(-38530267) {
            database.streamQueries.queries

        }

    }

    /**
     * Each execution binds streamId again, and passing queries lets notifications on this list
     * re-run the query.
     */
    private inner class GetDataQuery<out T : Any>(
        val streamId: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(queries, mapper) {
        override fun execute(): SqlCursor {
            return driver.executeQuery(
                identifier = 88078176,
                sql = "SELECT * FROM VibeResponse WHERE streamId=?",
                parameters = 1
            ) {
                bindString(1, streamId)
            }
        }

        override fun toString(): String = "VibeResponse.sq:getData"
    }

    init {
        // Copy-on-write lets listeners change while a notification iterates over the list.
        queries = copyOnWriteList()
    }
}
