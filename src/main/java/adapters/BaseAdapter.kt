package adapters

/**
 * A list adapter as its rows (viewHolders.CreationLiveSession) see it: the extras its owner put
 * under a key (the trending panel's "card_action" listener) and the row selected, by its item's key.
 */
interface BaseAdapter<T> {

    fun getExtra(key: String): Any?

    /** The key of the item selected, or null while none is. */
    fun currentKey(): String?

    /** The position of the item with [key]; -1 when no item has it. */
    fun indexOfKey(key: String?): Int

    /** Makes the item at [position] the selected one: the row selected before is deselected. */
    fun selectPosition(position: Int)
}
