package reminderdao

import android.content.Context
import com.dorririx.core.live.remindMe.LiveReminderEntity

/** The reminders kept in the app's preferences, one "streamer|scheduled time" entry each. */
class PrefsRemindMeDao(context: Context) : RemindMeDao {
    private val prefs = context.getSharedPreferences("live_reminders", Context.MODE_PRIVATE)

    private fun entries(): Set<String> = prefs.getStringSet(KEY, emptySet()).orEmpty()

    private fun save(entries: Set<String>) = prefs.edit().putStringSet(KEY, entries).apply()

    override fun insert(reminder: LiveReminderEntity) =
        save(entries() + "${reminder.streamerId}|${reminder.scheduledTime}")

    override fun deleteStale(now: Long) =
        save(entries().filter { it.substringAfterLast('|').toLong() >= now }.toSet())

    override fun exists(streamId: String, scheduledTime: Long): Boolean =
        "$streamId|$scheduledTime" in entries()

    private companion object {
        const val KEY = "reminders"
    }
}
