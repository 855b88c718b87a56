package com.dorririx.creation.features.liveStream.qna

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.dorririx.creation.features.liveStream.ama.AmaDao
import com.dorririx.creation.features.liveStream.ama.AmaDao_Impl

/**
 * The Room database behind CreationLiveDataBase (Room.databaseBuilder loads this class by name):
 * the `ama` and `polls` tables. The entities carry no Room annotations, so the schema and the DAOs
 * are written here in the form Room's generated code takes.
 */
class CreationLiveDataBase_Impl : CreationLiveDataBase() {
    @Volatile
    private var amaDao: AmaDao? = null

    @Volatile
    private var pollDao: PollDao? = null

    override fun getAmaDao(): AmaDao = amaDao ?: synchronized(this) {
        amaDao ?: AmaDao_Impl(this).also { amaDao = it }
    }

    override fun getPollDao(): PollDao = pollDao ?: synchronized(this) {
        pollDao ?: PollDao_Impl(this).also { pollDao = it }
    }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(0), HashMap(0), "ama", "polls")

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `ama` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `transactionID` TEXT NOT NULL, `imgUrl` TEXT NOT NULL, `name` TEXT NOT NULL, `question` TEXT NOT NULL, `coinValue` INTEGER NOT NULL, `state` TEXT NOT NULL, `reported` INTEGER NOT NULL, `commentID` TEXT NOT NULL, `peerId` TEXT, `rtmSrc` INTEGER, `shouldRefund` INTEGER NOT NULL, `glId` TEXT, `currentState` TEXT NOT NULL, `position` INTEGER, `isShowProgressBar` INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `polls` (`id` TEXT NOT NULL, `question` TEXT NOT NULL, `options` TEXT NOT NULL, `expiry` INTEGER NOT NULL, `creativeUrl` TEXT NOT NULL, `commaSeparatedAnswerWeights` TEXT NOT NULL, `isLive` INTEGER NOT NULL, `isDeclared` INTEGER NOT NULL, `responseCount` INTEGER NOT NULL, `hostUserId` TEXT NOT NULL, `isWeighted` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `ama`")
                db.execSQL("DROP TABLE IF EXISTS `polls`")
                mCallbacks?.forEach { it.onDestructiveMigration(db) }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, IDENTITY_HASH, IDENTITY_HASH)
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun clearAllTables() {
        runInTransaction {
            openHelper.writableDatabase.execSQL("DELETE FROM `ama`")
            openHelper.writableDatabase.execSQL("DELETE FROM `polls`")
        }
    }

    private companion object {
        const val IDENTITY_HASH = "creation_live_ama_polls_v1"
    }
}

/** Runs one write statement in a Room transaction (so LiveData queries see it); returns the rows changed. */
internal fun RoomDatabase.write(sql: String, vararg args: Any?): Int = runInTransaction<Int> {
    compileStatement(sql).use { statement ->
    args.forEachIndexed { i, arg ->
        when (arg) {
            null -> statement.bindNull(i + 1)
            is String -> statement.bindString(i + 1, arg)
            is Boolean -> statement.bindLong(i + 1, if (arg) 1 else 0)
            is Number -> statement.bindLong(i + 1, arg.toLong())
        }
    }
    if (sql.startsWith("INSERT")) statement.executeInsert().toInt() else statement.executeUpdateDelete()
    }
}
