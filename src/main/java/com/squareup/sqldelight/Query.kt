package com.squareup.sqldelight

import com.squareup.sqldelight.db.SqlCursor
import querysupport.EmptyLists
import querysupport.ListenerLock

abstract class Query<out RowType : Any>(
  private val queries: MutableList<Query<*>>,
  private val mapper: (SqlCursor.() ->RowType)
  ) {

  private val lock = ListenerLock()
  private val listeners: MutableList<Listener> = EmptyLists.newList()

  fun addListener(listener: Listener) {
    synchronized(lock) {
      // The first listener registers this query in the shared list; later listeners are only added
      // here.
      if (listeners.isEmpty()) {
        queries += this
      }

      listeners += listener
    }
  }

  fun removeListener(listener: Listener) {
    synchronized(lock) {
      listeners -= listener

      // Removing the last listener takes this query out of the shared list.
      if (listeners.isEmpty()) {
        queries -= this
      }
    }
  }

  abstract fun execute(): SqlCursor

  fun notifyDataChanged() {
    synchronized(lock) {
      // Listeners are called while the lock is held.
      listeners.forEach { it.queryResultsChanged() }
    }
  }

  fun mapper() = mapper

  /**
   * Executes the query and returns the [RowType] result items as a [List].
   */
  fun executeAsList(): List<RowType> {
    return execute().use {
      val results = mutableListOf<RowType>()
      while (it.next()) results += mapper(it)
      results
    }
  }

  /**
   * Executes the given query and returns the single [RowType] result.
   * If execute returns more than 1 row, an [IllegalStateException] will be thrown.
   * If execute returns 0 rows, a [NullPointerException] will be thrown.
   */
  fun executeAsOne(): RowType {
    return executeAsOneOrNull() ?: throw NullPointerException("ResultSet returned null for $this")
  }

  /**
   * Executes the given query and returns the single [RowType] result.
   * If execute returns more than 1 row, an [IllegalStateException] will be thrown.
   * If execute returns 0 rows, null is returned.
   */
  fun executeAsOneOrNull(): RowType? {
    return execute().use {
      if (!it.next()) return@use null
      val result = mapper(it)
      // One extra row is read to detect a second result; use closes the cursor on every path,
      // including this throw.
      if (it.next()) error("ResultSet returned more than 1 row for $this")
      result
    }
  }

  interface Listener {
    fun queryResultsChanged()
  }
}
