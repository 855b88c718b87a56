package app.bellavo.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.dorririx.exploreliveimp.BellaVoDatabaseQueries

interface BellaVoDatabase : Transacter {
    val bellaVoDatabaseQueries: BellaVoDatabaseQueries

    companion object {
        val Schema: SqlSchema<QueryResult.Value<Unit>>
            get() = BellaVoDatabaseImpl.Schema

        operator fun invoke(driver: SqlDriver): BellaVoDatabase = BellaVoDatabaseImpl(driver)
    }
}

private class BellaVoDatabaseImpl(
    driver: SqlDriver,
) : TransacterImpl(driver), BellaVoDatabase {
    override val bellaVoDatabaseQueries: BellaVoDatabaseQueries = BellaVoDatabaseQueries(driver)

    object Schema : SqlSchema<QueryResult.Value<Unit>> {
        override val version: Long
            get() = 1

        // The table BellaVoDatabaseQueries reads by position: pageId, sectionId, current, det, block, next.
        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            driver.execute(null, """
                |CREATE TABLE BellaVoPage (
                |  pageId TEXT NOT NULL PRIMARY KEY,
                |  sectionId TEXT NOT NULL,
                |  current INTEGER NOT NULL,
                |  det TEXT NOT NULL,
                |  block TEXT NOT NULL,
                |  next TEXT
                |)
                """.trimMargin(), 0)
            return QueryResult.Unit
        }

        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.Value<Unit> = QueryResult.Unit
    }
}
