/*
 * Wraps a SqlDriver with typed reads and writes on the BellaVoPage table. Reads return SQLDelight
 * Query objects that run their SQL only when executed, while writes run at once through
 * driver.execute. Every read registers its listeners under the BellaVoPage table key, and every
 * write then calls notifyQueries with that same key, so observers of any read re-run after an
 * insert or delete. The reads and the insert share one column order (pageId, sectionId, current,
 * det, block, next), which ties each cursor index to the INSERT column list.
 */
package com.dorririx.exploreliveimp

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class BellaVoDatabaseQueries(driver: SqlDriver) : TransacterImpl(driver) {
    /**
     * Columns are read by position, so columns 0 to 4 must be non-null, because the !! throws
     * otherwise. Only next, at index 5, may be null. The caller's mapper decides the row type.
     */
    fun <T : Any> getAllBellaVoPages(
        mapper: (String, String, Long, String, String, String?) -> T
    ): Query<T> = Query(
        -477610412,
        arrayOf("BellaVoPage"),
        this.driver,
        "BellaVoDatabase.sq",
        "getAllBellaVoPages",
        "SELECT * FROM BellaVoPage"
    ) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getString(5)
        )
    }

    /**
     * Yields a single Long read from column 0 of the COUNT row, which is 0 rather than an empty
     * result when no page has this sectionId.
     */
    fun getAllPagesCountForSectionId(sectionId: String): Query<Long> =
        GetAllPagesCountForSectionIdQuery(sectionId) { cursor ->
            cursor.getLong(0)!!
        }

    /**
     * Uses the same positional mapping as getAllBellaVoPages, filtered by pageId, and yields no
     * row when nothing matches.
     */
    fun <T : Any> getBellaVoPageForPageID(
        pageId: String,
        mapper: (String, String, Long, String, String, String?) -> T
    ): Query<T> = GetBellaVoPageForPageIDQuery(pageId) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getString(5)
        )
    }

    /**
     * Matches only rows where both values are equal. For example, ("a", 3) finds the page stored
     * with sectionId "a" and current 3.
     */
    fun <T : Any> getBellaVoPageForSectionAndIndex(
        sectionId: String,
        current: Long,
        mapper: (String, String, Long, String, String, String?) -> T
    ): Query<T> = GetBellaVoPageForSectionAndIndexQuery(sectionId, current) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getString(5)
        )
    }

    fun insertBellaVoPage(
        pageId: String,
        sectionId: String,
        current: Long,
        det: String,
        block: String,
        next: String?
    ) {
        // The parameter count 6 must match the placeholders. Binder indexes are zero-based and
        // follow the column list order.
        this.driver.execute(
            -1866595343,
            "INSERT INTO BellaVoPage(pageId, sectionId, current, det, block, next) VALUES (?, ?, ?, ?, ?, ?)",
            6
        ) {
            bindString(0, pageId)
            bindString(1, sectionId)
            bindLong(2, current)
            bindString(3, det)
            bindString(4, block)
            // bindString takes a nullable value, so a page without next is stored as SQL NULL.
            bindString(5, next)
        }
        // Must follow the write: every query here listens on BellaVoPage, and without this
        // emit their observers keep stale rows.
        this.notifyQueries(-1866595343) { emit ->
            emit("BellaVoPage")
        }
    }

    fun deleteAllStoredPages() {
        // The statement takes no parameters, hence the count 0 and no binder.
        this.driver.execute(2068207087, "DELETE FROM BellaVoPage", 0)
        this.notifyQueries(2068207087) { emit ->
            emit("BellaVoPage")
        }
    }

    fun deleteAllPagesForSectionId(sectionId: String) {
        // Rows of other sections stay, yet every listening query still re-runs, because
        // notification is per table, not per section.
        this.driver.execute(-1718554743, "DELETE FROM BellaVoPage WHERE sectionId = ?", 1) {
            bindString(0, sectionId)
        }
        this.notifyQueries(-1718554743) { emit ->
            emit("BellaVoPage")
        }
    }

    /**
     * Its execute binds sectionId anew on each run, so a re-run triggered by a listener repeats
     * the same filter.
     */
    inner class GetAllPagesCountForSectionIdQuery<out T : Any>(
        val sectionId: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                1519579537,
                "SELECT COUNT (*) FROM BellaVoPage WHERE sectionId = ?",
                mapper,
                1
            ) {
                bindString(0, sectionId)
            }
        }

        /**
         * Registration is per table, so any write that emits BellaVoPage reaches this listener,
         * whatever section it changed.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("BellaVoPage", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("BellaVoPage", listener = listener)
        }

        override fun toString(): String = "BellaVoDatabase.sq:getAllPagesCountForSectionId"
    }

    internal abstract inner class BellaVoPageRow<out T : Any> protected constructor() : Query<T>(null!!)

    inner class GetBellaVoPageForPageIDQuery<out T : Any>(
        val pageId: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        /**
         * The single placeholder takes pageId at index 0, matching the parameter count 1.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                1632420727,
                "SELECT * FROM BellaVoPage WHERE pageId = ?",
                mapper,
                1
            ) {
                bindString(0, pageId)
            }
        }

        override fun addListener(listener: Query.Listener) {
            driver.addListener("BellaVoPage", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("BellaVoPage", listener = listener)
        }

        override fun toString(): String = "BellaVoDatabase.sq:getBellaVoPageForPageID"
    }

    inner class GetBellaVoPageForSectionAndIndexQuery<out T : Any>(
        val sectionId: String,
        val current: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        /**
         * sectionId is bound at index 0 and current at index 1, matching the placeholder order and
         * the parameter count 2.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                1177741907,
                "SELECT * FROM BellaVoPage WHERE sectionId = ? AND current =?",
                mapper,
                2
            ) {
                bindString(0, sectionId)
                bindLong(1, current)
            }
        }

        override fun addListener(listener: Query.Listener) {
            driver.addListener("BellaVoPage", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("BellaVoPage", listener = listener)
        }

        override fun toString(): String = "BellaVoDatabase.sq:getBellaVoPageForSectionAndIndex"
    }
}
