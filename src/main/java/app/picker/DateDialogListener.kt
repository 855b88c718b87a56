/*
 * Callbacks for a date dialog that report a chosen year, month and day, or cancellation.
 */
package app.picker

interface DateDialogListener {
    fun onDateSelected(year: Int, month: Int, day: Int)
    fun onDateDialogCancelled()
}
