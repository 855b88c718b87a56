/*
 * Queries over viewed-content rows: selectWithMapper builds any type from the four columns,
 * selectAll yields ViewedContent, and deleteByIds removes a batch.
 */
package app.database

import com.squareup.sqldelight.Query

interface ViewedContentQueries {
    fun <T: Any> selectWithMapper(mapper: Function4<String, String, String?, String?, T>): Query<T>

    fun selectAll(): Query<ViewedContent>

    fun insert(
        id: String,
        eid: String,
        eType: String?,
        pType: String?
    )
    fun deleteByIds(id: Collection<String>)
}
