package history

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

/** How often the follow nudge animation ran per stream (profile_follow_nudge_anim_history). */
@Dao
interface NudgeAnimHistoryStore {
    @Query("SELECT freq FROM profile_follow_nudge_anim_history WHERE id = :id")
    fun getShowCount(id: String?): Int?

    @Query("INSERT OR IGNORE INTO profile_follow_nudge_anim_history (id, freq, ts) VALUES (:id, 0, :timeStamp)")
    fun insertIfAbsent(id: String, timeStamp: Long)

    @Query("UPDATE profile_follow_nudge_anim_history SET freq = freq + 1, ts = :timeStamp WHERE id = :id")
    fun addShow(id: String, timeStamp: Long)

    @Transaction
    fun incrementShowCount(id: String) {
        val now = System.currentTimeMillis()
        insertIfAbsent(id, now)
        addShow(id, now)
    }
}
