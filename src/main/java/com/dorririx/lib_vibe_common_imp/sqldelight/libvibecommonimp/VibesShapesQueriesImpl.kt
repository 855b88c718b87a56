/*
 * Runs the shape table's SQL on the shared driver. An upsert tells registered queries to refresh,
 * and a lookup by id returns a live Query whose rows pass through a caller-supplied mapper.
 */
package com.dorririx.lib_vibe_common_imp.sqldelight.libvibecommonimp

import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import vibe2.VibesShapesQueries

internal class VibesShapesQueriesImpl(
  internal val database: VibesDatabase,
  private val driver: SqlDriver
) : TransacterImpl(driver), VibesShapesQueries {
  /**
   * Each GetShapeFromIdQuery is created with this list, and notifyQueries reads it after writes to
   * tell live queries to run again.
   */
  internal val queries: MutableList<Query<*>> = copyOnWriteList()

  override fun insertOrUpdateShape(
    id: String,
    displayName: String?,
    svgPath: String?,
    thumbnailUrl: String?
  ) {
    // INSERT OR REPLACE overwrites any row with the same id, so two calls with id "a" leave one
    // row holding the second call's values.
    driver.execute(-1470581286, """INSERT OR REPLACE INTO VibesShapes(id, displayName, svgPath, thumbnailUrl) VALUES (?, ?, ?, ?)""", 4) {
      bindString(1, id)
      bindString(2, displayName)
      bindString(3, svgPath)
      bindString(4, thumbnailUrl)
    }
    // Uses the same identifier as the statement above and the query list held by
    // database.vibeQueries, so open shape lookups are told to run again.
    notifyQueries(-1470581286) { database.vibeQueries.queries }
  }

  override fun <T : Any> getShapeFromId(id: String, mapper: (
    id: String,
    displayName: String?,
    svgPath: String?,
    thumbnailUrl: String?
  ) -> T): Query<T> {
    // Column 0 is id, which is declared NOT NULL, hence the !!; the other three columns may be
    // null and pass through unchanged.
    return GetShapeFromIdQuery(id) { cursor ->
      mapper(
        cursor.getString(0)!!,
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3)
      )
    }
  }

  private inner class GetShapeFromIdQuery<out T : Any> (
    val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(queries, mapper) {
    /**
     * Runs each time the query executes and binds id again, so the cursor shows the table as it is
     * at that moment.
     */
    override fun execute(): SqlCursor {
      return driver.executeQuery(-1846321198, """SELECT * FROM VibesShapes WHERE id=?""", 1) {
        bindString(1, id)
      }
    }

    override fun toString(): String = "VibesShapes.sq:getShapeFromId"
  }
}
