/*
 * Implements the VibesInteractions table queries on a SqlDriver. Reads return live Query objects
 * built from inner classes that register in queries. Each write runs one statement, then notifies
 * the queries and tableQueries lists reached through database, so listening queries re-run and see
 * the change. Every row mapper reads cursor columns 0 to 7 in the column order that SELECT *
 * returns.
 */
package com.dorririx.lib_vibe_common_imp.sqldelight.libvibecommonimp

import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import vibe2.VibesInteractions
import vibe2.VibesInteractionsQueries

internal class VibesInteractionsQueriesImpl(private val database: VibesDatabase, private val driver: SqlDriver) : TransacterImpl(driver), VibesInteractionsQueries {
    /**
     * Each query built by the two inner classes registers here through the Query constructor. As a
     * copy-on-write list, it can be iterated during notification while listeners change.
     */
    internal val queries: MutableList<Query<*>> = copyOnWriteList()
    /**
     * Nothing in this file adds to this list. It is only read when notifying.
     */
    internal val tableQueries: MutableList<Query<*>> = copyOnWriteList()

    override fun <T : Any> getInterationsForStreamId(id: String, mapper: (id: String, streamId: String, type: String?, timestamp: Long?, frameTimestamp: Long?, createdByUserId: String?, userAgent: String?, data: String?) -> T): Query<T> {
        // Columns 0 and 1 (id, streamId) are asserted non-null, so a NULL in either throws when
        // the row is mapped. The other six columns pass through as nullable.
        return GetInterationsForStreamIdQuery(id) { cursor -> mapper(cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2), cursor.getLong(3), cursor.getLong(4), cursor.getString(5), cursor.getString(6), cursor.getString(7)) }
    }

    /**
     * Convenience overload whose mapper builds a VibesInteractions row.
     */
    override fun getInterationsForStreamId(id: String): Query<VibesInteractions> = getInterationsForStreamId(id) { id_, streamId, type, timestamp, frameTimestamp, createdByUserId, userAgent, data ->
        VibesInteractions(id_, streamId, type, timestamp, frameTimestamp, createdByUserId, userAgent, data)
    }

    override fun <T : Any> getInteractionsForStreamIdInRange(id: String, val1: Long?, val2: Long?, mapper: (id: String, streamId: String, type: String?, timestamp: Long?, frameTimestamp: Long?, createdByUserId: String?, userAgent: String?, data: String?) -> T): Query<T> {
        // Both bounds are exclusive: val1=100, val2=200 matches frameTimestamp 101 through 199,
        // not 100 or 200. A null bound binds NULL, and comparing with NULL matches no row.
        return GetInteractionsForStreamIdInRangeQuery(id, val1, val2) { cursor -> mapper(cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2), cursor.getLong(3), cursor.getLong(4), cursor.getString(5), cursor.getString(6), cursor.getString(7)) }
    }

    override fun getInteractionsForStreamIdInRange(id: String, val1: Long?, val2: Long?): Query<VibesInteractions> = getInteractionsForStreamIdInRange(id, val1, val2) { id_, streamId, type, timestamp, frameTimestamp, createdByUserId, userAgent, data ->
        VibesInteractions(id_, streamId, type, timestamp, frameTimestamp, createdByUserId, userAgent, data)
    }

    override fun deleteInteractionsForStreamIdInRange(id: String, val1: Long?, val2: Long?) {
        // Uses the same strict bounds as the range query, so it removes exactly the rows that
        // query returns for the same arguments.
        driver.execute(1389229964, """DELETE FROM VibesInteractions
        |WHERE streamId=? AND
        |frameTimestamp > ? AND frameTimestamp < ?""".trimMargin(), 3) {
            bindString(1, id)
            bindLong(2, val1)
            bindLong(3, val2)
        }
        // Notifies after the delete has executed, so re-run queries no longer see the removed
        // rows.
        notifyQueries(1389229964, { database.vibesInteractionsQueries.queries + database.vibesInteractionsQueries.tableQueries })
    }

    override fun deleteInteractionsForStreamId(id: String) {
        // Removes every interaction of the stream, whatever its frameTimestamp.
        driver.execute(416222951, """DELETE FROM VibesInteractions WHERE streamId=?""", 1) {
            bindString(1, id)
        }
        notifyQueries(416222951, { database.vibesInteractionsQueries.queries + database.vibesInteractionsQueries.tableQueries })
    }

    override fun insertOrUpdate(id: String, streamId: String, type: String?, timestamp: Long?, frameTimestamp: Long?,
                        createdByUserId: String?, userAgent: String?, data_: String?) {
        // INSERT OR REPLACE replaces a row that clashes on a unique key instead of failing.
        // Repeating the call with the same key therefore leaves one row.
        driver.execute(-414552458, """INSERT OR REPLACE INTO VibesInteractions(id, streamId, type, timestamp, frameTimestamp, createdByUserId, userAgent, data) VALUES (?,?,?,?,?,?,?, ?)""", 8) {
            bindString(1, id)
            bindString(2, streamId)
            bindString(3, type)
            bindLong(4, timestamp)
            bindLong(5, frameTimestamp)
            bindString(6, createdByUserId)
            bindString(7, userAgent)
            bindString(8, data_)
        }
        notifyQueries(-414552458, { database.vibesInteractionsQueries.queries + database.vibesInteractionsQueries.tableQueries })
    }

    /**
     * The id is captured when the query is built. Every execute() re-runs the SELECT with it, for
     * example after a notification.
     */
    private inner class GetInterationsForStreamIdQuery<out T : Any>(val id: String, mapper: (SqlCursor) -> T) : Query<T>(queries, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT *
    |FROM VibesInteractions
    |WHERE streamId = ?""".trimMargin(), 1) {
            bindString(1, id)
        }
    }

    private inner class GetInteractionsForStreamIdInRangeQuery<out T : Any>(val id: String,
                            val val1: Long?,
                            val val2: Long?,
                            mapper: (SqlCursor) -> T) : Query<T>(queries, mapper) {
        /**
         * Binds the same three values, in the same order, as the range delete.
         */
        override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT *
    |FROM VibesInteractions
    |WHERE streamId = ? AND
    |frameTimestamp > ? AND frameTimestamp < ?""".trimMargin(), 3) {
            bindString(1, id)
            bindLong(2, val1)
            bindLong(3, val2)
        }
    }
}
