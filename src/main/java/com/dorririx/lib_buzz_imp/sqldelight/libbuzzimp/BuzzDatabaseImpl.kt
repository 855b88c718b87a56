/*
 * Builds the SQLDelight database object on top of a given SqlDriver and defines its schema. The
 * implementation passes itself, as the transacter, together with the same driver to each of its
 * three query objects, so all of them share one driver and one transaction scope. The nested
 * Schema reports version 2. On a fresh database it creates all three tables. On an upgrade from
 * version 1 or lower it adds only the WishlistedItem table.
 */
package com.dorririx.lib_buzz_imp.sqldelight.libbuzzimp

import app.buzz.db.BuzzDatabase
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class BuzzDatabaseImpl(
    driver: SqlDriver,
) : TransacterImpl(driver),
    BuzzDatabase {
    override val buzzQueries: ReactionCountQueriesImpl = ReactionCountQueriesImpl(this, driver)

    override val userQueries: ViewedContentQueriesImpl = ViewedContentQueriesImpl(this, driver)

    override val commentQueries: WishlistedItemQueriesImpl = WishlistedItemQueriesImpl(this, driver)

    object Schema : SqlDriver.Schema {
        // The driver compares this number with the stored database version to decide whether to
        // call create or migrate.
        override val version: Int
            get() = 2

        // The statements run in order through the also chain. The null identifier skips statement
        // caching, and 0 means the SQL has no bound parameters.
        override fun create(driver: SqlDriver): Unit =
            driver
                .execute(
                    null,
                    """
CREATE TABLE ViewedContent (
id TEXT NOT NULL PRIMARY KEY,
eid TEXT NOT NULL,
eType TEXT,
pType TEXT
)
            """.trimIndent(),
                    0,
                ).also {
                    driver.execute(
                        null,
                        """
CREATE TABLE WishlistedItem (
parentProductId TEXT NOT NULL PRIMARY KEY,
itemId TEXT NOT NULL,
widgetIndex INTEGER,
productIndex INTEGER,
timestamp INTEGER NOT NULL
)
                        """.trimIndent(),
                        0,
                    )
                }.also {
                    driver.execute(
                        null,
                        """
CREATE TABLE ReactionCount (
id TEXT NOT NULL PRIMARY KEY,
count INTEGER NOT NULL,
timestamp INTEGER NOT NULL
)
            """.trimIndent(),
                        0,
                    )
                }

        override fun migrate(
            driver: SqlDriver,
            oldVersion: Int,
            newVersion: Int,
        ): Unit {
            // Runs only when the upgrade crosses from version 1 or below to above 1. For example,
            // 1 to 2 creates the table, while 2 to 3 does nothing here.
            if (oldVersion <= 1 && newVersion > 1) {
                driver.execute(
                    null,
                    """
CREATE TABLE WishlistedItem (
parentProductId TEXT NOT NULL PRIMARY KEY,
itemId TEXT NOT NULL,
widgetIndex INTEGER,
productIndex INTEGER,
timestamp INTEGER NOT NULL
)
        """.trimIndent(),
                    0,
                )
            }
        }
    }
}
