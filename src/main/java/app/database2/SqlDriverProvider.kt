/*
 * Builds the SQLDelight driver for the BuzzDatabase schema on an SQLite file named buzz.db, with
 * Koin's get() supplying the Android context.
 */
package app.database2

import app.buzz.db.BuzzDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class SqlDriverProvider :
    KoinComponent {

    fun createDriver(): SqlDriver {
        return AndroidSqliteDriver(BuzzDatabase.Schema, get(), "buzz.db")
    }
}
