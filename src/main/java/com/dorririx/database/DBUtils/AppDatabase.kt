/*
 * Provides a single process-wide Room database holding the DownloadInfo and Gift tables and hands
 * out its three DAOs. getDatabase builds it on first use and returns the same instance afterwards.
 */
package com.dorririx.database.DBUtils

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.dao.PaletteDao
import com.dorririx.giftPager.GiftDao

@Database(entities = arrayOf(DownloadInfo::class, Gift::class), version = 1,exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun cacheDao(): NotificationDao
    abstract fun eventDao(): PaletteDao
    abstract fun giftPagerDao(): GiftDao

    companion object {
        @Volatile
        private var appDatabase: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // The volatile field is read without a lock first. Only a miss enters synchronized,
            // where it is checked again so that racing threads build just one instance.
            return appDatabase ?: synchronized(this) {
                appDatabase ?: buildDatabase(context).also { appDatabase = it }
            }
        }

        private fun buildDatabase(
            context: Context
        ): AppDatabase =
            Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "roposodbv1")
                .fallbackToDestructiveMigration().build()
    }
}
