package overlay

/** An overlay of the live page that sets a reminder for a creator's next stream. */
interface ReminderView {
    fun showReminder(userId: String)
}
