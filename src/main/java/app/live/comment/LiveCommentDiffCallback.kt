package app.live.comment

import androidx.recyclerview.widget.DiffUtil
import app.model.BaseItem

/**
 * Items match on both id and name, so a rename under the same id is diffed as removal plus
 * insertion; contents use BaseItem equality.
 */
class LiveCommentDiffCallback(
    private val oldItems: List<BaseItem>,
    private val newItems: List<BaseItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    /**
     * Called to check whether two items represent the same Object.
     * Here we compare both the id and the name to identify that it is the same item.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldItems[oldItemPosition].getId() == newItems[newItemPosition].getId() &&
                oldItems[oldItemPosition].getName() == newItems[newItemPosition].getName()

    /**
     * Checks whether two items have the same data.
     * This is called only if [areItemsTheSame] returns true for the two items.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldItems[oldItemPosition] == newItems[newItemPosition]

}
