/*
 * Binds a fixed SQL string to a Query. Executing it runs the string through the driver under its
 * identifier with zero bound parameters, and toString gives fileName:label for Query's error
 * messages.
 */
package com.squareup.sqldelight

import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

internal class SimpleQuery<out RowType : Any>(
  private val identifier: Int,
  queries: MutableList<Query<*>>,
  private val driver: SqlDriver,
  private val fileName: String,
  private val label: String,
  private val query: String,
  mapper: SqlCursor.() -> RowType
) : Query<RowType>(queries, mapper) {
  override fun execute() = driver.executeQuery(identifier, query, 0)

  override fun toString() = "$fileName:$label"
}
