package dao

import androidx.room.Dao
import androidx.room.Query

/** Free watch time left per paid stream (paywall_time_history: id, time, ts). */
@Dao
interface FreeWatchTimeHistoryDao {
    @Query("SELECT time FROM paywall_time_history WHERE id = :id")
    fun getTimeLeft(id: String): Long?

    @Query("INSERT OR REPLACE INTO paywall_time_history (id, time, ts) VALUES (:id, :timeLeft, :timeStamp)")
    fun updateTimeLeft(id: String, timeLeft: Long, timeStamp: Long = System.currentTimeMillis())
}
