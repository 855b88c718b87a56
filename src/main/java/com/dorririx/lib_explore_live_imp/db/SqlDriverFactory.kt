package com.dorririx.lib_explore_live_imp.db

import android.content.Context
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.bellavo.db.BellaVoDatabase

class SqlDriverFactory {
    lateinit var context : Context
    /**
     * context must be assigned before this call, or the lateinit read throws; each call opens a
     * new driver on the "bellavo.db" file.
     */
    fun createDriver() : SqlDriver { return AndroidSqliteDriver(BellaVoDatabase.Schema, context,"bellavo.db") }
}
