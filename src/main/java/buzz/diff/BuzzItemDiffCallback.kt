/*
 * Tells RecyclerView's DiffUtil how to match Attendee rows: by attendeeId for identity and by
 * equals for contents.
 */
package buzz.diff

import androidx.recyclerview.widget.DiffUtil
import attendee.Attendee

class BuzzItemDiffCallback : DiffUtil.ItemCallback<Attendee>() {

    override fun areItemsTheSame(
        oldItem: Attendee,
        newItem: Attendee
    ): Boolean {
        return  (oldItem.attendeeId == newItem.attendeeId)
    }

    override fun areContentsTheSame(
        oldItem: Attendee,
        newItem: Attendee
    ): Boolean {
        // This runs only when the ids already match, so a row is rebound only when one of the
        // fields that Attendee's equals compares has changed.
        return oldItem == newItem
    }

}
