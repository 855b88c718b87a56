/*
 * Connects one SQL driver to four query objects and holds the schema that creates or upgrades
 * their four tables. Each query object is built with this database and the same driver. The shape
 * queries are reached through vibeQueries, which their own writes use to find queries to refresh.
 * Schema.create builds every table at version 3 in one pass, while migrate adds tables step by
 * step.
 */
package com.dorririx.lib_vibe_common_imp.sqldelight.libvibecommonimp

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import app.vibe.db.LibVibeDatabase

internal class VibesDatabase(driver: SqlDriver) : TransacterImpl(driver), LibVibeDatabase {
  internal val vibeChannelAttributesQueries: VibeChannelAttributesQueriesImpl =
      VibeChannelAttributesQueriesImpl(this, driver)

  override val streamQueries: VibeResponseQueriesImpl = VibeResponseQueriesImpl(this, driver)

  internal val vibesInteractionsQueries: VibesInteractionsQueriesImpl =
      VibesInteractionsQueriesImpl(this, driver)

  override val vibeQueries: VibesShapesQueriesImpl = VibesShapesQueriesImpl(this, driver)

  object Schema : SqlDriver.Schema {
    // Reported as 3, the level that create builds directly and that the last migrate step, for
    // oldVersion <= 2, brings older databases up to.
    override val version: Int
      get() = 3

    // Builds all four tables at once for an empty database; each statement passes no identifier
    // and has zero bound parameters.
    override fun create(driver: SqlDriver) {
      driver.execute(null, """
          |CREATE TABLE VibeChannelAttributes(
          |uniqueKey TEXT NOT NULL PRIMARY KEY,
          |streamId TEXT NOT NULL,
          |key TEXT NOT NULL,
          |value TEXT
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE VibeResponse(
          |streamId TEXT NOT NULL PRIMARY KEY,
          |data TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE VibesShapes (
          |id TEXT NOT NULL PRIMARY KEY,
          |displayName TEXT,
          |svgPath TEXT,
          |thumbnailUrl TEXT
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE VibesInteractions(
          |id TEXT NOT NULL PRIMARY KEY ,
          |streamId TEXT NOT NULL,
          |type TEXT,
          |timestamp INTEGER,
          |frameTimestamp INTEGER,
          |createdByUserId TEXT,
          |userAgent TEXT,
          |data TEXT
          |)
          """.trimMargin(), 0)
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ) {
      // This step, to version 2, adds the interaction and channel attribute tables. The checks run
      // in order, so upgrading from 1 to 3 runs this block and then the next, while upgrading from
      // 2 to 3 skips it.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null, """
            |CREATE TABLE VibesInteractions(
            |id TEXT NOT NULL PRIMARY KEY ,
            |streamId TEXT NOT NULL,
            |type TEXT,
            |timestamp INTEGER,
            |frameTimestamp INTEGER,
            |createdByUserId TEXT,
            |userAgent TEXT,
            |data TEXT
            |)
            """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE VibeChannelAttributes(
            |uniqueKey TEXT NOT NULL PRIMARY KEY,
            |streamId TEXT NOT NULL,
            |key TEXT NOT NULL,
            |value TEXT
            |)
            """.trimMargin(), 0)
      }
      // This step, to version 3, adds VibeResponse, the table behind streamQueries; after it, a
      // migrated database has the same four tables as one built by create.
      if (oldVersion <= 2 && newVersion > 2) {
        driver.execute(null, """
            |CREATE TABLE VibeResponse(
            |streamId TEXT NOT NULL PRIMARY KEY,
            |data TEXT NOT NULL
            |)
            """.trimMargin(), 0)
      }
    }
  }
}
