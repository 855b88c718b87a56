/*
 * Wraps SQLDelight driver calls for the events table: inserting rows, deleting them by id,
 * counting them and reading batches of at most 250 rows. Each read hands its mapper the five
 * columns in table order, each forced non-null. Both writes call notifyQueries with "events", so
 * queries listening on that table are told to re-run.
 */
package com.dorririx.analyticsimp

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class AnalyticsDatabaseQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public fun deletedEntriesByIds(id: Collection<Long>) {
    // createArguments builds one placeholder per id, so three ids give three, matching bind
    // indices 0 to 2.
    val idsIdentifier = createArguments(id.size)
    // The identifier is null because the SQL text changes with the number of ids, so the statement
    // is not cached.
    driver.execute(null, """DELETE FROM events WHERE id IN $idsIdentifier""", id.size) {
        id.forEachIndexed { index, id_ ->
          bindLong(index, id_)
        }
    }
    notifyQueries(-139524090) { emit ->
      emit("events")
    }
  }

  fun <T : Any> getAnalyticsBatch(mapper: (Long, String, String, String, Long) -> T):
      Query<T> = Query(-37629850, arrayOf("events"), driver,
      "AnalyticsDatabase.sq", "getAnalyticsBatch", "SELECT * FROM events LIMIT 250") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!
    )
  }

  fun <T : Any> getAnalyticsBatchWithQuery(value: String, mapper: (Long, String, String,
      String, Long) -> T): Query<T> = GetAnalyticsBatchWithQueryQuery(value) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!
    )
  }

  fun getEventCount(): Query<Long> = Query(-470476633, arrayOf("events"), driver,
      "AnalyticsDatabase.sq", "getEventCount", "SELECT COUNT (*) FROM events") { cursor ->
    cursor.getLong(0)!!
  }

  fun insertEvent(
    esn: String,
    ety: String,
    data_: String,
    ets: Long,
  ) {
    // Bind indices are zero-based and follow the column order in the statement.
    driver.execute(-1848949635, """INSERT INTO events( esn, ety, data, ets) VALUES( ?, ?, ?, ?)""", 4) {
          bindString(0, esn)
          bindString(1, ety)
          bindString(2, data_)
          bindLong(3, ets)
      }
    notifyQueries(-1848949635) { emit ->
      emit("events")
    }
  }

  /**
   * A custom Query subclass keeps the search value, so every execution binds it again.
   */
  private inner class GetAnalyticsBatchWithQueryQuery<out T : Any>(public val value: String, mapper: (SqlCursor) -> T) : Query<T>(mapper) {
    /**
     * The bound value sits between two '%' wildcards, matching rows whose data contains it
     * anywhere; the newest ids come first.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1717606948,
        """SELECT * FROM events WHERE data LIKE '%' || ? || '%' ORDER BY id DESC LIMIT 250""", mapper, 1) {
      bindString(0, value)
    }

    override fun addListener(listener: Query.Listener) {
      driver.addListener("events", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("events", listener = listener)
    }

    override fun toString(): String = "AnalyticsDatabase.sq:getAnalyticsBatchWithQuery"
  }
}
