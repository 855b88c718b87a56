/*
 * Runs the ReactionCount table's SQL through the SqlDriver: a timestamped upsert, a purge of old
 * rows, a select of all rows and a per-id lookup. Select queries register themselves in allQueries
 * or countQueries. Each write passes its statement identifier to notifyQueries together with lists
 * taken from database.buzzQueries, so the queries registered there re-run.
 */
package com.dorririx.lib_buzz_imp.sqldelight.libbuzzimp

import app.database.ReactionCountQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class ReactionCountQueriesImpl(
  private val database: BuzzDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ReactionCountQueries {

    /**
     * Copy-on-write, so a query can register or unregister while a notification walks the list;
     * selectAll queries land here.
     */
    internal val allQueries: MutableList<Query<*>> = copyOnWriteList()

    /**
     * GetCountQuery instances hand this list to the Query constructor and register here.
     */
    internal val countQueries: MutableList<Query<*>> = copyOnWriteList()

    override fun upsert(
        id: String,
        count: Long
    ) {
        // On a constraint conflict, REPLACE swaps the old row out; timestamp always takes the
        // current Unix time in seconds.
        driver.execute(1182502828, """INSERT OR REPLACE INTO ReactionCount(id, count, timestamp) VALUES (?, ?, strftime('%s','now'))""", 2) {
            bindString(1, id)
            bindLong(2, count)
        }
        notifyQueries(1182502828) { database.buzzQueries.countQueries + database.buzzQueries.allQueries }
    }

    override fun deleteAll() {
        // Removes only rows stamped more than a day ago: with the cutoff at now minus 86400 s, a
        // row written 90000 s ago is deleted and one written 3600 s ago stays.
        driver.execute(-468045587, """DELETE FROM ReactionCount WHERE timestamp < strftime('%s', 'now', '-1 days')""", 0)
        notifyQueries(-468045587) { database.buzzQueries.countQueries + database.buzzQueries.allQueries }
    }

    override fun <T : kotlin.Any> selectAll(mapper: (id: String, count: Long, timestamp: Long) -> T): Query<T> = Query(1338611378, allQueries, driver, "ReactionCount.sq", "getAll", "SELECT * FROM ReactionCount") { cursor ->
            mapper(
          cursor.getString(0)!!,
          cursor.getLong(1)!!,
          cursor.getLong(2)!!
      )
        }

    // Query for a single reaction count, bound to the given id when executed.
    inner class GetCountQuery<out T : kotlin.Any>(val id: String, mapper: (SqlCursor) -> T) : Query<T>(countQueries, mapper) {
        /**
         * The statement is built on every execute, so the id bound through
         * GetCountQueryExecuteLambda is always read from this instance.
         */
        override fun execute(): SqlCursor = driver.executeQuery(359159290, """
    |SELECT *
    |FROM ReactionCount
    |WHERE id = ?
    """.trimMargin(), 1, GetCountQueryExecuteLambda(this))
    }
}
