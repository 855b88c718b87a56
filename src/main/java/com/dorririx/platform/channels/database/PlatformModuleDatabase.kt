/*
 * Keeps one Room database per process for the channels module, stored in platform_module.db.
 * Callers reach it only through getDatabase, which builds it lazily under a lock, and then get the
 * DAO from getChannelDao.
 */
package com.dorririx.platform.channels.database

import android.content.Context
import android.util.Log
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dorririx.platform.channels.database.dao.ChannelDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class PlatformModuleDatabase : RoomDatabase() {



    abstract fun getChannelDao(): ChannelDao

    companion object {
        @Volatile
        private var INSTANCE: PlatformModuleDatabase? = null

        private fun create(context: Context): PlatformModuleDatabase {
            // With no migration for a schema version change, Room drops and recreates the tables,
            // so stored channel rows are lost instead of the open failing.
            return Room.databaseBuilder(
                context,
                PlatformModuleDatabase::class.java,
                "platform_module.db"
            ).addCallback(object : RoomDatabase.Callback() {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    // onCreate fires only when the database file is first created, not on every
                    // open.
                    CoroutineScope(Dispatchers.IO).launch {
                        Log.d("ChannelDatabase", "Channel database created")
                    }
                }
            }).fallbackToDestructiveMigration().build()
        }

        fun getDatabase(context: Context): PlatformModuleDatabase {
            // Double-checked locking: the volatile read skips the lock once built, and the second
            // null check stops two racing threads from each calling create.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: create(context).also {
                    INSTANCE = it
                }
            }
        }
    }
}
