/*
 * Declares a closeable driver that runs SQL with Binder-supplied parameters, wraps results in
 * QueryResult, and manages transactions and listeners keyed by query key strings.
 */
package database.cursor

import app.cash.sqldelight.Query
import app.cash.sqldelight.Transacter.Transaction
import java.io.Closeable

interface Driver : Closeable {

    /**
     * The mapper reads rows through a Cursor2; binders, when not null, fills the parameter slots
     * through a Binder.
     */
    fun <R> executeQuery(
        identifier: Int?,
        sql: String,
        mapper: (Cursor2) -> R,
        parameters: Int,
        binders: ((Binder) -> Unit)?
    ): QueryResult<R>

    fun notifyQueries(queryKeys: Array<String>)

    fun addListener(listener: Query.Listener, queryKeys: Array<String>)

    fun removeListener(listener: Query.Listener, queryKeys: Array<String>)

    fun newTransaction(): QueryResult<Transaction>

    fun getCurrentTransaction(): Transaction?

    fun execute(
        identifier: Int?, sql: String, parameters: Int, binders: ((Binder) -> Unit)? = null
    ): QueryResult<Long>

}
