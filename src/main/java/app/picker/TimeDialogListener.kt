/*
 * Callbacks for a time dialog that report a chosen hour of day and minute, or cancellation.
 */
package app.picker

interface TimeDialogListener {
    fun onTimeSelected(hourOfDay: Int, minute: Int)
    fun onTimeDialogCancelled()
}
