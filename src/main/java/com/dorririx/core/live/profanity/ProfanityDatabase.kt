/*
 * Keeps one process-wide Room database of stop words and fills it from a bundled JSON asset the
 * first time it is built in a process. getDatabase uses double-checked locking on a volatile
 * field. buildDatabase creates the Room instance, then launches a background coroutine that counts
 * rows and, on zero, parses the asset with Moshi and hands the words to the DAO. Seeding is not
 * awaited, so a caller can read an empty table right after getDatabase returns.
 */
package com.dorririx.core.live.profanity

import android.content.Context
import android.util.Log
import androidx.room.Room
import androidx.room.RoomDatabase
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.BufferedSource
import okio.buffer
import okio.source
import java.io.IOException
import java.io.InputStream

abstract class ProfanityDatabase : RoomDatabase() {

    abstract fun getStopWordsDao(): StopWordsDao

    companion object {
        /**
         * Volatile so a thread that skips the lock still sees an instance stored under the lock.
         */
        @Volatile
        private var INSTANCE: ProfanityDatabase? = null
        fun getDatabase(context: Context): ProfanityDatabase {
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a database.
                INSTANCE ?: buildDatabase(context).apply { INSTANCE = this }
            }
        }

        private fun buildDatabase(context: Context): ProfanityDatabase {
            // On a schema version change with no migration, Room drops and recreates the tables,
            // so the row count falls to zero and the asset is loaded again.
            val instance = Room.databaseBuilder(context.applicationContext, ProfanityDatabase::class.java, "ProfanityDatabase")
                .fallbackToDestructiveMigration().build()
            // Launched, not awaited, so this returns before any asset data is read.
            loadLocalProfanityFile(context)
            return instance
        }

        /**
         * Opens the asset, parses its top-level object as StopWordData and passes a non-null
         * stopWords list to updateRecords; a missing file, malformed JSON or DAO failure is caught
         * and only logged.
         */
        private suspend fun initDataFromFile(context: Context, file: String, proDao: StopWordsDao) {
            withContext(Dispatchers.IO) {
                var inputStream: InputStream? = null
                var bufferedSource: BufferedSource? = null
                try {
                    inputStream = context.assets.open(file)
                    bufferedSource = inputStream.source().buffer()
                    val moshi: Moshi = Moshi.Builder().build()
                    val jsonAdapter: JsonAdapter<StopWordData> = moshi.adapter(StopWordData::class.java)
                    val profanityData: StopWordData? = jsonAdapter.fromJson(bufferedSource)
                    profanityData?.stopWords?.let {
                        proDao.updateRecords(it)
                    }
                } catch (e: Exception) {
                    Log.d("ProfanityDatabase", "initDataFromFile failed")
                } finally {
                    try {
                        inputStream?.close()
                        bufferedSource?.close()
                    } catch (ioException: IOException) {
                    }
                }
            }
        }

        // Seeds the stop-word table from the bundled asset when it is still empty.
        private fun loadLocalProfanityFile(context: Context) {
            CoroutineScope(Dispatchers.IO).launch {
                // If INSTANCE is still unset, this call blocks on the companion lock until the
                // outer getDatabase stores it, so it gets that same instance.
                val stopWordsDao = getDatabase(context).getStopWordsDao()
                val wordCount = stopWordsDao.countAll()
                if (wordCount == 0) {
                    initDataFromFile(context, "profanityMini.json", getDatabase(context).getStopWordsDao())
                }
            }
        }
    }
}
