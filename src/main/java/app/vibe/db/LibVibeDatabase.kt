/*
 * Exposes the vibe shape and stream response query groups of a SQLDelight database. Its schema and
 * instances come from the generated extensions that the companion calls.
 */
package app.vibe.db

import com.dorririx.lib_vibe_common_imp.sqldelight.libvibecommonimp.newInstance
import com.dorririx.lib_vibe_common_imp.sqldelight.libvibecommonimp.schema
import com.squareup.sqldelight.db.SqlDriver
import vibe2.VibeResponseQueries
import vibe2.VibesShapesQueries

interface LibVibeDatabase {
    val vibeQueries: VibesShapesQueries

    val streamQueries: VibeResponseQueries

    companion object DatabaseFactory {
        fun createSchema(): SqlDriver.Schema = LibVibeDatabase::class.schema
        fun createDatabase(driver: SqlDriver): LibVibeDatabase = LibVibeDatabase::class.newInstance(driver)
    }
}
