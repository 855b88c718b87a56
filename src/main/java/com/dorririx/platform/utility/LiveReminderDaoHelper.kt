/*
 * Wraps a nullable reminder DAO in suspend calls. One saves a reminder for a stream and scheduled
 * time, then purges stale rows, on the IO dispatcher; the other checks whether a reminder exists.
 * Null arguments or a null DAO turn both calls into no-ops, and the check then returns false.
 */
package com.dorririx.platform.utility

import com.dorririx.core.live.remindMe.LiveReminderEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import reminderdao.RemindMeDao

class LiveReminderDaoHelper(private val remindMeDao: RemindMeDao?) {

    suspend fun insertAndDeleteStaleStreams(streamId: String?, scTime: Long?) {
        if (streamId == null || scTime == null) return
        withContext(Dispatchers.IO) {
            remindMeDao?.insert(
                LiveReminderEntity(
                    streamerId = streamId,
                    scheduledTime = scTime
                )
            )
            // Runs after the insert in the same IO block, so every save also triggers a purge
            // based on the current time.
            remindMeDao?.deleteStale(System.currentTimeMillis())
        }
    }

    suspend fun isReminderAdded(streamId: String?, scheduledTime: Long?): Boolean {
        if (streamId == null || scheduledTime == null) return false
        return withContext(Dispatchers.Default) {
            remindMeDao?.exists(streamId, scheduledTime) ?: false
        }
    }
}
