/*
 * Exposes three SQLDelight query groups through one interface and creates the database from a
 * SqlDriver. Both the Schema getter and createDb delegate to generated extension functions on the
 * interface's own class, so the schema and the implementation come from the same generated code.
 */
package app.buzz.db

import app.database.ProductWidgetQueries
import app.database.ReactionCountQueries
import app.database.ViewedContentQueries
import com.dorririx.lib_buzz_imp.sqldelight.libbuzzimp.createBuzzDatabase
import com.dorririx.lib_buzz_imp.sqldelight.libbuzzimp.schema
import com.squareup.sqldelight.db.SqlDriver

interface BuzzDatabase {
    val buzzQueries: ReactionCountQueries
    val userQueries: ViewedContentQueries
    val commentQueries: ProductWidgetQueries

    companion object {
        val Schema: SqlDriver.Schema
            get() = BuzzDatabase::class.schema

        fun createDb(driver: SqlDriver): BuzzDatabase {
            return BuzzDatabase::class.createBuzzDatabase(driver)
        }
    }
}
