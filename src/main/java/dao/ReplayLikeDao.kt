package dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.dorririx.platform.live.replay.data.model.ReplayLikeDaoModel
import com.dorririx.platform.live.replay.data.model.ReplayLikeModel

/** Replay likes not yet sent, summed per streamer (replay_like_history). */
@Dao
interface ReplayLikeDao {
    @Query("INSERT OR IGNORE INTO replay_like_history (streamerId, likeCount, streamType, ts) VALUES (:streamerId, 0, :streamType, :timeStamp)")
    fun insertIfAbsent(streamerId: String, streamType: String, timeStamp: Long)

    @Query("UPDATE replay_like_history SET likeCount = likeCount + :likeCount, streamType = :streamType, ts = :timeStamp WHERE streamerId = :streamerId")
    fun addLikes(streamerId: String, likeCount: Int, streamType: String, timeStamp: Long)

    @Transaction
    fun insertOrUpdate(like: ReplayLikeDaoModel) {
        insertIfAbsent(like.streamerId, like.streamType, like.timeStamp)
        addLikes(like.streamerId, like.likeCount, like.streamType, like.timeStamp)
    }

    @Query("SELECT COALESCE(SUM(likeCount), 0) FROM replay_like_history")
    fun countLikes(): Int

    @Query("SELECT streamerId, likeCount FROM replay_like_history")
    fun getAllLikes(): List<ReplayLikeModel>

    @Query("DELETE FROM replay_like_history")
    fun clearLikes()
}
