/*
 * Room database over six entity tables and three DAOs, shared as one lazily built instance per
 * process. Callers go through getDatabase, which builds the database at most once under a lock.
 * buildDatabase opens it with the application context and destructive migration.
 */
package com.dorririx.appComponent.database.DBUtils

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dorririx.appComponent.giftPager.GiftDao
import com.dorririx.appComponent.giftPager.GiftEntityRoom
import com.dorririx.appComponent.model.NotificationInformation
import com.dorririx.appComponent.storyNavigation.models.ChannelResponseModel
import com.dorririx.appComponent.storyNavigation.models.DiscoverItemModel
import com.dorririx.appComponent.storyNavigation.models.LockModel
import com.dorririx.common.live.remindMe.LiveReminderEntity
import discoverdb.DiscoverDao
import remindmedb.RemindMeDao

/**
 * With exportSchema false and the destructive fallback below, raising this version without a
 * Migration drops and recreates every table, so stored rows are lost.
 */
@Database(entities = arrayOf(NotificationInformation::class, DiscoverItemModel::class, GiftEntityRoom::class, LockModel::class, ChannelResponseModel::class, LiveReminderEntity::class), version = 18, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getGiftDao(): GiftDao
    abstract fun getDiscoverDao(): DiscoverDao
    abstract fun getRemindMeDao(): RemindMeDao

    companion object {
        /**
         * Volatile so a thread that reads instance outside the lock sees a fully assigned
         * reference.
         */
        @Volatile
        private var instance: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            var database = instance
            if (database == null) {
                synchronized(this) {
                    // Re-read inside the lock so that when two threads both saw null, the second
                    // reuses the first one's database instead of building another.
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
         * The application context keeps the singleton from holding on to an Activity.
         */
        private fun buildDatabase(context: Context) = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "roposodbv1")
            .fallbackToDestructiveMigration()
            .build()
    }

}
