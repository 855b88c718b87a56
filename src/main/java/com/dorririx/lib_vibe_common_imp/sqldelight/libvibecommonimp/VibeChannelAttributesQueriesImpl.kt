/*
 * Runs SQL on the VibeChannelAttributes table through a SqlDelight driver: a delete by streamId,
 * an insert-or-replace of one row, and a select by streamId. After each write, notifyQueries
 * alerts listeners of the queries held in the database's shared list. A select query joins that
 * list through its Query base class.
 */
package com.dorririx.lib_vibe_common_imp.sqldelight.libvibecommonimp

import vibe2.VibeChannelAttributesQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class VibeChannelAttributesQueriesImpl(
  private val database: VibesDatabase,
  private val driver: SqlDriver
) : TransacterImpl(driver), VibeChannelAttributesQueries {
  internal val queries: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAttributesForStreamId(id: String) {
    driver.execute(
      identifier = 839049803,
      sql = """DELETE FROM VibeChannelAttributes WHERE streamId=?""",
      parameters = 1
    ) {
      bindString(1, id)
    }
    notifyQueries(839049803) {
      database.vibeChannelAttributesQueries.queries
    }
  }

  override fun insertOrUpdate(
    uniqueKey: String,
    streamId: String,
    key: String,
    value_: String?
  ) {
    driver.execute(
      identifier = -1878968484,
      sql = """INSERT OR REPLACE INTO VibeChannelAttributes(uniqueKey, streamId, key, value) VALUES (?, ?, ?, ?)""",
      parameters = 4
    ) {
      bindString(1, uniqueKey)
      bindString(2, streamId)
      bindString(3, key)
      // value_ may be null and is then bound as SQL NULL. INSERT OR REPLACE overwrites any
      // existing row that conflicts on a unique constraint.
      bindString(4, value_)
    }
    notifyQueries(-1878968484) {
      database.vibeChannelAttributesQueries.queries
    }
  }

  private inner class GetChannelAttributesQuery<out T : Any>(
    private val streamId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(queries, mapper) {
    /**
     * A null identifier makes the driver run the statement without caching it under an id.
     */
    override fun execute(): SqlCursor =
      driver.executeQuery(
      identifier = null,
      sql = """SELECT * FROM VibeChannelAttributes WHERE streamId=?""",
      parameters = 1
    ) {
      bindString(1, streamId)
    }
  }
}
