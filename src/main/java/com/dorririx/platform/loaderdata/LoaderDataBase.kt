/*
 * Holds one process-wide Room database named loaderdatabase.db, whose only DAO is LoaderDao.
 * Callers reach it through getDatabase, which builds it on first use from the context in
 * AppContextHolder. A schema version change with no registered migration drops and recreates the
 * tables instead of failing.
 */
package com.dorririx.platform.loaderdata

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dorririx.common.utils.AppContextHolder
import dao.LoaderDao

abstract class LoaderDataBase : RoomDatabase() {
    abstract fun loaderDao(): LoaderDao

    companion object {

        @Volatile
        private var INSTANCE: LoaderDataBase? = null

        private fun buildDatabase(): LoaderDataBase {
            return Room.databaseBuilder(AppContextHolder.context, LoaderDataBase::class.java, "loaderdatabase.db")
                .addCallback(object : RoomDatabase.Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                    }
                })
                .fallbackToDestructiveMigration()
                .build()
        }

        fun getDatabase(): LoaderDataBase {
            // INSTANCE is @Volatile so the unlocked first read sees a fully built instance. The
            // second check under the lock stops two racing first callers from each building a
            // database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase().also { INSTANCE = it }
            }
        }
    }
}
