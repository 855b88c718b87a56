/*
 * Gives query classes two helpers. One builds a placeholder list for a count, so 3 gives (?,?,?)
 * and 0 gives (). The other notifies queries of changes: it does so at once outside a transaction,
 * and inside one it stores the list function in queriesFuncs, once per identifier.
 */
package com.squareup.sqldelight

import com.squareup.sqldelight.db.SqlDriver

abstract class TransacterImpl(private val driver: SqlDriver) {

  protected fun createArguments(count: Int) : String {
    if (count == 0) return "()"

    val result = StringBuilder(count + 2)

    result.append("(?")
    repeat (count - 1) {
      result.append(",?")
    }
    return result.append(')').toString()
  }

  protected fun notifyQueries(identifier: Int, queryList: () -> List<Query<*>>) {
    driver.currentTransaction()?.apply {
      if (identifier !in queriesFuncs) {
        queriesFuncs[identifier] = queryList
      }
    } ?: queryList().forEach { it.notifyDataChanged() }
  }
}
