/*
 * Callbacks for an item dialog that report a selection as a Long time value, or cancellation.
 */
package app.picker

interface ItemDialogListener {
    fun onItemSelected(time: Long)
    fun onDialogCancelled()
}
