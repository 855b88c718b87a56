package reminder

/** A view that shows reminders of upcoming streams: told when one of a creator's reminders changes. */
interface ReminderStateListener {
    fun onReminderUpdated(channelId: String?)
}
