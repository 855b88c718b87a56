package com.squareup.sqldelight

import querysupport.EmptyLists

/**
 * Holds the query lists to notify, keyed by query identifier.
 */
public abstract class d_2 {
  private val id: Long = EmptyLists.newId()
  private val commitListeners = mutableListOf<() -> Unit>()
  private val rollbackListeners = mutableListOf<() -> Unit>()

  /**
   * Suppliers are stored rather than lists, so the queries are read only when the lambda runs.
   */
  internal val queriesFuncs = mutableMapOf<Int, () -> List<Query<*>>>()
  private var enabled = true
}
