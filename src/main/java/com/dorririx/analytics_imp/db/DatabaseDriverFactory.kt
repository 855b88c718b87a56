/*
 * Opens an Android SQLite driver for the analytics schema, with a file name derived from dbName.
 * The context must be set before createDriver is called.
 */
package com.dorririx.analytics_imp.db

import android.content.Context
import app.analytics.db.AnalyticsDatabase
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.cash.sqldelight.db.SqlDriver

class DatabaseDriverFactory(private val dbName: String?) {

    internal lateinit var context: Context

    fun createDriver(): SqlDriver {
        // For example, dbName "main" gives "analytics_main.db", and a null dbName gives
        // "analytics.db".
        val actualDbName = dbName?.let {"analytics_${it}.db"}?: "analytics.db"
        return AndroidSqliteDriver(AnalyticsDatabase.Schema, context, name = actualDbName)
    }
}
