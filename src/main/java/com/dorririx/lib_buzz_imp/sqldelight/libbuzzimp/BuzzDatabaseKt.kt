/*
 * Extension members on the BuzzDatabase class reference expose the schema and build a database
 * from a driver, so callers never name the internal implementation.
 */
package com.dorririx.lib_buzz_imp.sqldelight.libbuzzimp

import app.buzz.db.BuzzDatabase
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

internal val KClass<BuzzDatabase>.schema: SqlDriver.Schema get() = BuzzDatabaseImpl.Schema

internal fun KClass<BuzzDatabase>.createBuzzDatabase(driver: SqlDriver): BuzzDatabase =
    BuzzDatabaseImpl(driver)
