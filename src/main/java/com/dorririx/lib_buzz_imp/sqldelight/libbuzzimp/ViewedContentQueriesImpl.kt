/*
 * Reads and writes the ViewedContent table through the SqlDriver. selectWithMapper builds a Query
 * over all rows and registers it in allQueries, and selectAll reuses it to produce ViewedContent
 * objects. insert and deleteByIds run their statements and then notify
 * database.userQueries.allQueries, so the queries registered there re-run.
 */
package com.dorririx.lib_buzz_imp.sqldelight.libbuzzimp

import app.database.ViewedContent
import app.database.ViewedContentQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class ViewedContentQueriesImpl(
  internal val database: BuzzDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ViewedContentQueries {

    internal val allQueries: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Columns 0 and 1 must be non-null, because the !! operator throws on null; eType and pType
     * may be null.
     */
    override fun <T : kotlin.Any> selectWithMapper(mapper: (id: String, eid: String, eType: String?, pType: String?) -> T): Query<T> = Query(-949022737, allQueries, driver, "ViewedContent.sq", "getAllEntries", "SELECT * FROM ViewedContent") { cursor ->
            mapper(
          cursor.getString(0)!!,
          cursor.getString(1)!!,
          cursor.getString(2),
          cursor.getString(3)
      )
        }

    override fun selectAll(): Query<ViewedContent> = selectWithMapper { id, eid, eType, pType ->
        ViewedContent(
      id,
      eid,
      eType,
      pType
    )
    }

    override fun insert(
        id: String,
        eid: String,
        eType: String?,
        pType: String?
    ) {
        // Null eType or pType values are bound as SQL NULL.
        driver.execute(251670999, """INSERT OR REPLACE INTO ViewedContent(id, eid, eType, pType) VALUES (?, ?, ?, ?)""", 4) {
            bindString(1, id)
            bindString(2, eid)
            bindString(3, eType)
            bindString(4, pType)
        }
        notifyQueries(251670999) { database.userQueries.allQueries }
    }

    override fun deleteByIds(id: Collection<String>) {
        // createArguments(n) yields a placeholder list: three ids give "(?, ?, ?)", bound in order
        // to positions 1, 2 and 3.
        val idIndexes = createArguments(id.size)
        // A null identifier tells the driver not to cache this statement, since its SQL text
        // changes with the number of ids.
        driver.execute(null, "DELETE FROM ViewedContent WHERE id IN $idIndexes", id.size) {
            // Statement parameters are 1-based.
            id.forEachIndexed { index, id_ ->
                bindString(index + 1, id_)
            }
        }
        notifyQueries(-1941817486) { database.userQueries.allQueries }
    }
}
