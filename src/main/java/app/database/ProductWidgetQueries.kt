/*
 * Declares SQLDelight queries for rows linking a parent product id to item ids, with optional
 * widget and product indexes. Reads return Query objects rather than results.
 */
package app.database

import com.squareup.sqldelight.Query

interface ProductWidgetQueries {
    fun insert(
        parentProductId: String,
        itemId: String,
        widgetIndex: Long?,
        productIndex: Long?
    )

    fun deleteAll()

    fun countByParent(parentProductId: String): Query<Long>

    fun findByParents(parentProductId: Collection<String>): Query<String>

    fun deleteByParent(parentProductId: String)

    fun findItemId(parentProductId: String): Query<String>

    fun existsForParent(parentProductId: String): Query<Boolean>
}
