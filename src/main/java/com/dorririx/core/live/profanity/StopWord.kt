/*
 * Room entity for one stop word, stored in `all_stop_words` with an index on `word`.
 */
package com.dorririx.core.live.profanity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "all_stop_words", indices = [Index(value = ["word"])])
data class StopWord(@PrimaryKey(autoGenerate = true) val id: Int = 0, val word: String)
