/*
 * Holds one lazily built Room database named CreationDB per process, returned by getDatabase. The
 * build registers a shared CreationDatabaseCallback and allows destructive migration, so a schema
 * version change recreates the tables and drops stored rows instead of failing.
 */
package com.dorririx.creation.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class CreationDatabase : RoomDatabase() {

    companion object {
        @Volatile
        internal var instance: CreationDatabase? = null

        private val roomDatabaseCallback = CreationDatabaseCallback()

        private fun buildDatabase(context: Context): CreationDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                CreationDatabase::class.java,
                "CreationDB"
            ).addCallback(roomDatabaseCallback).fallbackToDestructiveMigration()
                .build()
        }

        fun getDatabase(context: Context): CreationDatabase {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = buildDatabase(
                            context
                        )
                    }
                }
            }
            // Non-null here because every path through the checks above assigns it before reaching
            // this line.
            return instance!!
        }
    }
}
