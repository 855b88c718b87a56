package watchhistory

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

/** How often each live trailer was shown (trailer_history: id, freq, ts). */
@Dao
interface WatchHistoryDao {
    @Query("SELECT freq FROM trailer_history WHERE id = :id")
    fun watchCount(id: String?): Int?

    @Query("INSERT OR IGNORE INTO trailer_history (id, freq, ts) VALUES (:id, 0, :timeStamp)")
    fun insertIfAbsent(id: String, timeStamp: Long)

    @Query("UPDATE trailer_history SET freq = freq + 1, ts = :timeStamp WHERE id = :id")
    fun addWatch(id: String, timeStamp: Long)

    @Transaction
    fun incrementWatchCount(id: String) {
        val now = System.currentTimeMillis()
        insertIfAbsent(id, now)
        addWatch(id, now)
    }
}
