package reminderdao

import com.dorririx.core.live.remindMe.LiveReminderEntity

/** The upcoming streams the viewer asked to be reminded of (LiveReminderDaoHelper). */
interface RemindMeDao {
    fun insert(reminder: LiveReminderEntity)

    /** Drops the reminders of streams scheduled before [now] (epoch milliseconds). */
    fun deleteStale(now: Long)

    fun exists(streamId: String, scheduledTime: Long): Boolean
}
