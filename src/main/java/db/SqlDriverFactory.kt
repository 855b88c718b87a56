/*
 * Builds the SQLDelight Android driver for the LibVibeDatabase schema, backed by the file
 * vibes.db.
 */
package db

import app.vibe.db.LibVibeDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class SqlDriverFactory : KoinComponent {
    /**
     * get() resolves the Context from Koin, so one must be registered before this is called or
     * resolution throws.
     */
    fun createDriver(): SqlDriver =
        AndroidSqliteDriver(LibVibeDatabase.createSchema(), get(), "vibes.db")
}
