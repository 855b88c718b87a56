/*
 * Room data access for the stop word list. `updateRecords` replaces the whole table with a new
 * list, and `findExactMatch` checks a user-supplied phrase against it. The lookup normalises the
 * phrase first. It then asks two questions: whether the whole phrase equals a stored word, and
 * whether any of its words matches the full-text table `all_stop_words_fts`.
 */
package com.dorririx.core.live.profanity

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.dorririx.common.di.CommonComponentHolder
import java.util.Locale

@Dao
interface StopWordsDao {

        /**
         * The `regex` argument is an FTS MATCH expression built by `findExactMatch`.
         */
        @Query("Select count(*) from all_stop_words_fts where all_stop_words_fts MATCH :regex")
        suspend fun countMatches(key: List<String>, regex: String): Int?

        @Query("Select count(*) from all_stop_words where word =:key")
        suspend fun countExact(key: String): Int?


        @Query("Select count(*) from all_stop_words")
        suspend fun countAll(): Int


        @Insert(onConflict = OnConflictStrategy.REPLACE)
        suspend fun insertAll(stopWords: List<StopWord>)


        @Query("DELETE FROM all_stop_words")
        suspend fun deleteAll()



        suspend fun findExactMatch(key : String) : Boolean {
                return try {
                        var regexString = ""
                        // The key is lowercased with the default locale, then every character
                        // outside a-z, 0-9 and whitespace is dropped, so "Hello, World!" becomes
                        // "hello world".
                        val modifiedKey = key.lowercase(Locale.getDefault()).replace(Regex("[^a-z0-9\\s]"), "").trim()
                        val keys = modifiedKey.split(" ").map { it.trim() }
                        // Builds the MATCH expression from the non-empty words of the key
                        keys.forEachIndexed { index, k ->
                                if(k.isNotEmpty()){
                                        // Each word gets a `^` prefix and is joined with " OR ".
                                        // For example, ["hello","world"] becomes "^hello OR
                                        // ^world".
                                        regexString += "^$k"
                                        if(index != keys.lastIndex) {
                                                regexString += " OR "
                                        }
                                }
                        }
                        // Null counts are treated as zero. The result is true if either the exact
                        // lookup or the full-text lookup finds at least one row.
                        val resExact = (countExact(modifiedKey) ?: 0) >= 1
                        val resMatch = (countMatches(keys, regexString) ?: 0) >= 1
                        resExact || resMatch
                }catch (e: Exception){
                        // Any failure is logged and reported as no match.
                        CommonComponentHolder.dependenciesProvider!!().logger.logException(e)
                        false
                }
        }

        /**
         * The delete and all inserts run in one transaction, so a failure part-way through leaves
         * the previous list in place.
         */
        @Transaction
        suspend fun updateRecords(stopWordData: List<String>) {
                deleteAll()
                // Insert in batches of 1000
                stopWordData.chunked(1000).forEach { stopWordsData ->
                        insertAll(stopWordsData.map {
                                // Stored words are lowercased but not stripped of punctuation,
                                // unlike the lookup key. `id` stays 0 so Room generates it.
                                StopWord(
                                        word = it.lowercase()
                                )
                        })
                }
        }

}
