package com.dorririx.creation.adapters

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorririx.creation.models.MediaEntry
import java.io.File

/**
 * The media picker's grid (BaseMediaPickerFragment's mediaAdapter): the device's media, the ones
 * in the story ([storyManager]) dimmed. A tap goes to the listener's onItemClick, a long press to
 * its onItemPreview; the picker decides what a tap selects.
 */
class GalleryAdapter(
    private val items: MutableList<MediaEntry>,
    private val storyManager: StoryManager,
    private val previous: List<MediaEntry>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface MediaAdapterListener {
        fun onSelectionEmptyChanged(isEmpty: Boolean)
        fun onItemSelected(position: Int, itemViewType: Int)
        fun onItemPreview(position: Int)
        fun onItemClick(position: Int, itemViewType: Int)
        fun onCameraRequested()
    }

    /** The media picked for the story, by item id, in pick order, with the length each is used for (ms). */
    class StoryManager {
        val items = LinkedHashMap<Int, Int>()

        fun addStoryItem(itemId: Int) {
            if (itemId !in items) items[itemId] = 0
        }

        fun removeStoryItem(itemId: Int) {
            items.remove(itemId)
        }

        /** Keeps the item picked, used for [duration] ms. */
        fun updateStoryItemDuration(itemId: Int, duration: Int) {
            items[itemId] = duration
        }
    }

    private var listener: MediaAdapterListener? = null
    private var wasEmpty = storyManager.items.isEmpty()

    fun setListener(listener: MediaAdapterListener) {
        this.listener = listener
    }

    fun getItemAt(position: Int): MediaEntry? = items.getOrNull(position)

    fun isStoryEntry(entry: MediaEntry?): Boolean = entry != null && entry.itemId in storyManager.items

    fun isSelectedAt(position: Int): Boolean = isStoryEntry(getItemAt(position))

    fun getSelectedCount(): Int = storyManager.items.size

    /** The grid's entries picked now (not among those picked before the picker opened), in pick order. */
    fun getNewSelectedEntries(): ArrayList<MediaEntry> {
        val picked = storyManager.items.keys.toList()
        return ArrayList(items.filter { entry -> entry.itemId in storyManager.items && previous.none { it.itemId == entry.itemId } }
            .sortedBy { picked.indexOf(it.itemId) })
    }

    /** Puts [entry] in the cell at [position] (a trimmed clip in place of its source). */
    fun replaceItem(position: Int, entry: MediaEntry) {
        items[position] = entry
        notifyItemChanged(position)
    }

    /** Marks the cell at [position] picked; a single pick (selection type 0) lets the others go. */
    fun updateSelection(position: Int, selectionType: Int) {
        val entry = getItemAt(position) ?: return
        if (selectionType == 0) storyManager.items.keys.retainAll(setOf(entry.itemId))
        storyManager.addStoryItem(entry.itemId)
        notifyDataSetChanged()
        checkEmpty()
    }

    /** Redraws the cell at [position] after its pick changed. */
    fun notifyEntryChanged(position: Int) {
        notifyItemChanged(position)
        checkEmpty()
    }

    private fun checkEmpty() {
        val isEmpty = storyManager.items.isEmpty()
        if (isEmpty != wasEmpty) {
            wasEmpty = isEmpty
            listener?.onSelectionEmptyChanged(isEmpty)
        }
    }

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val size = parent.width / 3
        val image = ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else ViewGroup.LayoutParams.WRAP_CONTENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return object : RecyclerView.ViewHolder(image) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entry = items[position]
        val image = holder.itemView as ImageView
        Glide.with(image).load(File(entry.path)).into(image)
        image.alpha = if (isStoryEntry(entry)) 0.5f else 1f
        image.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) listener?.onItemClick(adapterPosition, getItemViewType(adapterPosition))
        }
        image.setOnLongClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) listener?.onItemPreview(adapterPosition)
            true
        }
    }

    override fun getItemCount(): Int = items.size
}
