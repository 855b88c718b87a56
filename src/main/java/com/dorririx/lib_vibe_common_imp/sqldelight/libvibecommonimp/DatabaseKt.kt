/*
 * Extension members on the LibVibeDatabase class reference that return VibesDatabase's schema and
 * build a VibesDatabase from a driver.
 */
package com.dorririx.lib_vibe_common_imp.sqldelight.libvibecommonimp

import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass
import app.vibe.db.LibVibeDatabase

val KClass<LibVibeDatabase>.schema: SqlDriver.Schema
  get() = VibesDatabase.Schema

fun KClass<LibVibeDatabase>.newInstance(driver: SqlDriver): LibVibeDatabase = VibesDatabase(driver)
