package com.dorririx.analyticsimp

import app.analytics.db.AnalyticsDatabase
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import kotlin.reflect.KClass

internal val KClass<AnalyticsDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = AnalyticsDatabaseImpl.Schema

internal fun KClass<AnalyticsDatabase>.newInstance(driver: SqlDriver): AnalyticsDatabase =
    AnalyticsDatabaseImpl(driver)

private class AnalyticsDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), AnalyticsDatabase {
  private val analyticsDatabaseQueries: AnalyticsDatabaseQueries = AnalyticsDatabaseQueries(driver)

  override fun queries(): AnalyticsDatabaseQueries = analyticsDatabaseQueries

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 1

    // The table the queries read and write: id, esn, ety, data, ets.
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      driver.execute(null, """
          |CREATE TABLE events (
          |  id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  esn TEXT NOT NULL,
          |  ety TEXT NOT NULL,
          |  data TEXT NOT NULL,
          |  ets INTEGER NOT NULL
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
