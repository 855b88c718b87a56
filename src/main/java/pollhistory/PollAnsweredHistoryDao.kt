package pollhistory

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.dorririx.platform.live.page.presentation.liveviews.header.data.dao.PollAnsweredHistoryModel

/** Polls this viewer answered (poll_answered_history), the newest `limit` kept. */
@Dao
interface PollAnsweredHistoryDao {
    @Query("SELECT * FROM poll_answered_history WHERE pollId = :pollId")
    fun findByPollId(pollId: String): PollAnsweredHistoryModel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(answer: PollAnsweredHistoryModel)

    @Query("DELETE FROM poll_answered_history WHERE pollId NOT IN (SELECT pollId FROM poll_answered_history ORDER BY ts DESC LIMIT :limit)")
    fun keepNewest(limit: Int)

    @Transaction
    fun insert(answer: PollAnsweredHistoryModel, limit: Int) {
        insert(answer)
        keepNewest(limit)
    }
}
