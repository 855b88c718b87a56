/*
 * Reads and writes the WishlistedItem table through a SQLDelight driver. The three write methods
 * run their SQL and then call notifyQueries, so any live Query objects re-run. The read methods
 * return lazy Query objects built from the private inner classes. Each inner class registers its
 * listeners in one of the copy-on-write lists declared at the top and runs its SELECT only when
 * executed. Mapper lambdas turn cursor column 0 into the exposed type.
 */
package com.dorririx.lib_buzz_imp.sqldelight.libbuzzimp

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import app.database.ProductWidgetQueries
import com.squareup.sqldelight.internal.copyOnWriteList

internal class WishlistedItemQueriesImpl(
  private val database: BuzzDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ProductWidgetQueries {
  /**
   * Copy-on-write lists let listeners be added or removed while a notification is iterating them.
   */
  val checkProductExistsQueries: MutableList<Query<*>> =
      copyOnWriteList()

  val wishlistedParentProductIdsQueries: MutableList<Query<*>> =
      copyOnWriteList()

  val getItemIdQueries: MutableList<Query<*>> = copyOnWriteList()

  val isProductWishlistedQueries: MutableList<Query<*>> =
      copyOnWriteList()

  val areProductsWishlistedQueries: MutableList<Query<*>> =
      copyOnWriteList()

  override fun insert(
    parentProductId: String,
    itemId: String,
    widgetIndex: Long?,
    productIndex: Long?
  ) {
    // INSERT OR REPLACE replaces any existing row that conflicts on a unique or primary key
    // instead of failing. The timestamp is the current Unix time in seconds, computed by SQLite,
    // so callers never supply it.
    driver.execute(
        identifier = -332807936,
        sql =
            "INSERT OR REPLACE INTO WishlistedItem (parentProductId, itemId, widgetIndex, productIndex, timestamp) VALUES (?, ?, ?, ?, strftime('%s','now'))",
        parameters = 4,
        binders = {
          bindString(1, parentProductId)
          bindString(2, itemId)
          bindLong(3, widgetIndex)
          bindLong(4, productIndex)
        }
    )
    // The lambda joins five query lists from database.commentQueries into one list of queries to
    // notify. The same identifier is passed that was used for the statement.
    notifyQueries(-332807936) {
      database.commentQueries.checkProductExistsQueries +
          database.commentQueries.wishlistedParentProductIdsQueries +
          database.commentQueries.getItemIdQueries +
          database.commentQueries.areProductsWishlistedQueries +
          database.commentQueries.isProductWishlistedQueries
    }
  }

  override fun deleteAll() {
    driver.execute(
        identifier = 25139417,
        sql = "DELETE FROM WishlistedItem",
        parameters = 0
    )
    notifyQueries(25139417) {
      database.commentQueries.checkProductExistsQueries +
          database.commentQueries.wishlistedParentProductIdsQueries +
          database.commentQueries.getItemIdQueries +
          database.commentQueries.areProductsWishlistedQueries +
          database.commentQueries.isProductWishlistedQueries
    }
  }

  /**
   * COUNT(*) always yields exactly one row, so column 0 is never null here. A parent with no rows
   * maps to 0.
   */
  override fun countByParent(parentProductId: String): Query<Long> =
      IsProductWishlistedQuery(parentProductId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns only the given parent ids that have at least one row. A parent with several rows
   * appears once per row.
   */
  override fun findByParents(parentProductId: Collection<String>): Query<String> =
      AreProductsWishlistedQuery(parentProductId) { cursor ->
    cursor.getString(0)!!
  }

  override fun deleteByParent(parentProductId: String) {
    driver.execute(
        identifier = 111067026,
        sql = "DELETE FROM WishlistedItem WHERE parentProductId = ?",
        parameters = 1
    ) {
      bindString(1, parentProductId)
    }
    notifyQueries(111067026) {
      database.commentQueries.checkProductExistsQueries +
          database.commentQueries.wishlistedParentProductIdsQueries +
          database.commentQueries.getItemIdQueries +
          database.commentQueries.areProductsWishlistedQueries +
          database.commentQueries.isProductWishlistedQueries
    }
  }

  /**
   * Yields one itemId per row stored for the parent, or an empty result if there is none.
   */
  override fun findItemId(parentProductId: String): Query<String> = GetItemIdQuery(parentProductId) {
      cursor ->
    cursor.getString(0)!!
  }

  /**
   * SQLite's EXISTS returns 0 or 1, and comparing with 1L turns that into a Boolean. For example,
   * a parent with three rows gives 1, which maps to true.
   */
  override fun existsForParent(parentProductId: String): Query<Boolean> =
      CheckProductExistsQuery(parentProductId) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  private inner class CheckProductExistsQuery<out T : Any>(
    val parentProductId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(checkProductExistsQueries, mapper) {
    override fun execute(): SqlCursor =
        driver.executeQuery(
            identifier = -1402257419,
            sql = "SELECT EXISTS(SELECT 1 FROM WishlistedItem WHERE parentProductId = ?)",
            parameters = 1
    ) {
      bindString(1, parentProductId)
    }

    override fun toString(): String = "WishlistedItem.sq:checkProductExists"
  }

  private inner class GetItemIdQuery<out T : Any>(
    val parentProductId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getItemIdQueries, mapper) {
    override fun execute(): SqlCursor =
        driver.executeQuery(
            identifier = 177949778,
            sql = "SELECT itemId FROM WishlistedItem WHERE parentProductId = ?",
            parameters = 1
    ) {
      bindString(1, parentProductId)
    }

    override fun toString(): String = "WishlistedItem.sq:getItemId"
  }

  private inner class IsProductWishlistedQuery<out T : Any>(
    val parentProductId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(isProductWishlistedQueries, mapper) {
    override fun execute(): SqlCursor =
        driver.executeQuery(
            identifier = 557617079,
            sql = "SELECT COUNT(*) FROM WishlistedItem WHERE parentProductId = ?",
            parameters = 1
    ) {
      bindString(1, parentProductId)
    }

    override fun toString(): String = "WishlistedItem.sq:isProductWishlisted"
  }

  private inner class AreProductsWishlistedQuery<out T : Any>(
    val parentProductId: Collection<String>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(areProductsWishlistedQueries, mapper) {
    override fun execute(): SqlCursor {
      // createArguments builds one placeholder per id, so three ids give "(?, ?, ?)".
      val parentproductidsIndexes = createArguments(count = parentProductId.size)
      // The identifier is null because the SQL text changes with the size of the collection, so no
      // single cached statement fits every call.
      return driver.executeQuery(
          identifier = null,
          sql = "SELECT parentProductId FROM WishlistedItem WHERE parentProductId IN ${parentproductidsIndexes}",
          parameters = parentProductId.size
      ) {
        // SQLite parameters are 1-based, so the id at list index 0 binds to parameter 1.
        parentProductId.forEachIndexed { index, parentProductIds_ ->
                  bindString(index + 1, parentProductIds_)
                }
      }
    }

    override fun toString(): String = "WishlistedItem.sq:areProductsWishlisted"
  }
}
