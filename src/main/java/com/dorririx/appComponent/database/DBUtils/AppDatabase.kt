package com.dorririx.appComponent.database.DBUtils

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dorririx.appComponent.giftPager.GiftDao
import discoverdb.DiscoverDao
import remindmedb.RemindMeDao

abstract class AppDatabase : RoomDatabase() {

    abstract fun getGiftDao(): GiftDao
    abstract fun getDiscoverDao(): DiscoverDao
    abstract fun getRemindMeDao(): RemindMeDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Double-checked locking: the volatile field is read again inside the lock, so only the
         * first caller builds the database and later callers reuse it.
         */
        fun getDatabase(context: Context): AppDatabase {
            var database = instance
            if (database == null) {
                synchronized(this) {
                    database = instance
                    if (database == null) {
                        database = buildDatabase(context)
                        instance = database
                    }
                }
            }
            return database!!
        }

        /**
         * Holds the application context, not the caller's. With no migration, a version change
         * drops and recreates the tables.
         */
        private fun buildDatabase(context: Context) = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "roposodbv1")
            .fallbackToDestructiveMigration()
            .build()
    }

}
