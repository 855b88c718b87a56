/*
 * Provides one Room database, named "CreationLiveDB", for the whole process, and exposes the AMA
 * and poll DAOs from it. Callers go through getDatabase, which builds the database on first use
 * and returns the cached instance after that.
 */
package com.dorririx.creation.features.liveStream.qna

import android.content.Context
import androidx.room.Room
import com.dorririx.creation.features.liveStream.ama.AmaDao

abstract class CreationLiveDataBase : androidx.room.RoomDatabase() {
    abstract fun getAmaDao(): AmaDao
    abstract fun getPollDao(): PollDao

    companion object {
        @Volatile
        private var instance: CreationLiveDataBase? = null

        fun getDatabase(context: Context): CreationLiveDataBase {
            // The volatile read skips the lock once the database exists, and the second check
            // inside the lock stops two threads that both saw null from building it twice.
            return instance ?: synchronized(this) {
                instance ?: createDatabase(context).also { instance = it }
            }
        }

        private fun createDatabase(context: Context): CreationLiveDataBase {
            val applicationContext = context.applicationContext
            return Room.databaseBuilder(
                applicationContext,
                CreationLiveDataBase::class.java, "CreationLiveDB"
            ).fallbackToDestructiveMigration().build()
        }
    }
}
