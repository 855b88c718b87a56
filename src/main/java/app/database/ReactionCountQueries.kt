/*
 * Reads, clears and upserts reaction counts; selectAll builds each row through the caller's
 * three-argument mapper.
 */
package app.database

import com.squareup.sqldelight.Query

interface ReactionCountQueries {
    fun <T: Any> selectAll(mapper: Function3<String, Long, Long, T>): Query<T>

    fun deleteAll()

    fun upsert(id: String, count: Long)
}
