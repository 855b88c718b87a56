/*
 * Exposes the SQLDelight database as an interface whose schema and instances come from generated
 * code. Callers build one from a SqlDriver through createDatabase, run statements through
 * queries(), and get transactions from Transacter.
 */
package app.analytics.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.dorririx.analyticsimp.AnalyticsDatabaseQueries
import com.dorririx.analyticsimp.newInstance
import com.dorririx.analyticsimp.schema

interface AnalyticsDatabase : Transacter{
    /**
     * Every SQL statement goes through this queries object.
     */
    fun queries(): AnalyticsDatabaseQueries
    companion object{
        /**
         * Schema and instance both come from the generated AnalyticsDatabaseImpl, keyed by this
         * interface's class.
         */
        val Schema: SqlSchema<QueryResult.Value<Unit>>
            get() = AnalyticsDatabase::class.schema
        fun createDatabase(driver: SqlDriver): AnalyticsDatabase {
            return AnalyticsDatabase::class.newInstance(driver)
        }

    }
}
