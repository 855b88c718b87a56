package app.analytics.db

import app.cash.sqldelight.f_2
import com.dorririx.analyticsimp.AnalyticsDatabaseQueries
import database.SqlDelightFactory
import database.cursor.Driver
import database.cursor.Schema

interface AnalyticsDatabase : f_2{
    fun queries(): AnalyticsDatabaseQueries
    companion object{
        /**
         * Schema and instance both come from SqlDelightFactory, keyed by this interface's class.
         */
        val Schema: Schema
            get() = SqlDelightFactory.schema(AnalyticsDatabase::class)
        fun createDatabase(driver: Driver): AnalyticsDatabase {
            return SqlDelightFactory.create(AnalyticsDatabase::class, driver)
        }

    }
}
