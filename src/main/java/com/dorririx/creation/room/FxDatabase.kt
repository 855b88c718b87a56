/*
 * Provides one process-wide Room database file named FxDatabase, with an abstract DAO accessor for
 * each of eight effect-related tables that Room implements. Callers go through getDatabase, which
 * builds the instance once under a lock and returns the same object afterwards. On first creation
 * of the file the callback only writes a debug log, and destructive migration wipes existing data
 * on a version change rather than migrating it.
 */
package com.dorririx.creation.room

import android.content.Context
import android.util.Log
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import dao.BgFxDao
import dao.EffectDao
import dao.FilterDao
import dao.FxCategoryDao
import dao.FxCategoryStageDao
import dao.FxDataStageDao
import dao.ShortTunesDao
import dao.TransitionDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class FxDatabase : RoomDatabase() {

    abstract fun getBgFxDao(): BgFxDao
    abstract fun getEffectDao(): EffectDao
    abstract fun getFilterDao(): FilterDao
    abstract fun getFxCategoryDao(): FxCategoryDao
    abstract fun getFxDataStageDao(): FxDataStageDao
    abstract fun getFxCategoryStageDao(): FxCategoryStageDao
    abstract fun getShortTunesDao(): ShortTunesDao
    abstract fun getTransitionDao(): TransitionDao

    companion object {
        @Volatile
        private var instance: FxDatabase? = null



        private fun buildDatabase(context: Context): FxDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                FxDatabase::class.java,
                "FxDatabase"
            ).addCallback(object : RoomDatabase.Callback() {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    // The log runs in an IO coroutine, so onCreate returns without waiting for it.
                    CoroutineScope(Dispatchers.IO).launch {
                        Log.d("FxDatabase", " creation fx database created successfully")
                    }
                }
            }).fallbackToDestructiveMigration()
                .build()
        }

        fun getDatabase(context: Context): FxDatabase {
            // The unlocked check skips locking once the database exists; the second check inside
            // the lock stops two threads that both saw null from building two databases.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = buildDatabase(
                            context
                        )
                    }
                }
            }
            return instance!!
        }
    }
}
