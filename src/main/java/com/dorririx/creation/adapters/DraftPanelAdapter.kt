/*
 * Shows draft panel items in a RecyclerView, each row with a cover image and an optional type
 * label, and sends taps back through one ItemClickHandler. Call setDraftList before the
 * RecyclerView asks for the item count, because getItemCount reads the lateinit list. Each view
 * holder sets its click listeners once, when it is created, and looks up the adapter position only
 * when a tap happens, so it reports the row's current position. A tap on the row sends 0 as the
 * third argument and a tap on the delete icon sends 1.
 */
package com.dorririx.creation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import callbacks.ItemClickHandler
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.coreGlide.loadImage
import com.dorririx.creation.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import drafts.DraftPanelItem
import resource.ResourceProvider

class DraftPanelAdapter(
    private val onItemClickListener: ItemClickHandler<Int, DraftPanelItem, Int, Unit>,
) : RecyclerView.Adapter<DraftPanelAdapter.DraftPanelItemVH>() {

    /**
     * Reading this before setDraftList throws UninitializedPropertyAccessException, and
     * getItemCount reads it.
     */
    private lateinit var draftList: List<DraftPanelItem>

    /**
     * Returns null for any position outside 0 until itemCount, for example NO_POSITION (-1), so
     * click handlers can leave without indexing the list.
     */
    fun getItem(position: Int): DraftPanelItem? {
        return if (position >= 0 && position < itemCount) {
            draftList[position]
        } else null
    }

    override fun onBindViewHolder(holder: DraftPanelItemVH, position: Int) {
        holder.bind(draftList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DraftPanelItemVH {
        val listener = DraftPanelItemVH(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.draft_panel_item, parent, false), onItemClickListener, this
        )
        return listener
    }

    fun setDraftList(list: List<DraftPanelItem>) {
        draftList = list
        // No diff is computed, so every visible row is rebound after a replacement.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return draftList.size
    }

    class DraftPanelItemVH(
        itemView: View,
        onItemClickListener: ItemClickHandler<Int, DraftPanelItem, Int, Unit>,
        adapter: DraftPanelAdapter
    ) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Created on first use, once per holder, which is the first bind that shows a type label.
         */
        private val resourceProvider: ResourceProvider by lazy {
            ResourceProviderComponentHolder.getComponent().resourceProvider()
        }
        private var coverImage: ImageView = itemView.findViewById<ImageView>(R.id.draft_cover_image)!!
        private val deleteButton: ImageView = itemView.findViewById<ImageView>(R.id.delete_draft)!!

        private val storyType: TextView = itemView.findViewById<TextView>(R.id.story_type)!!

        init {
            // Listeners are set in init rather than in bind, so a recycled holder never stacks
            // listeners, and the holder passes itself so its position is read at click time.
            itemView.setOnClickListener { handleItemClick(adapter, onItemClickListener, this, it) }
            deleteButton.setOnClickListener { handleDeleteClick(onItemClickListener, this, adapter, it) }
        }

        private fun handleItemClick(
            adapter: DraftPanelAdapter,
            onItemClickListener: ItemClickHandler<Int, DraftPanelItem, Int, Unit>,
            holder: DraftPanelItemVH,
            it: View?
        ) {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                val selectedAudio = adapter.getItem(position)
                // The third argument 0 marks a tap on the row, as opposed to 1 for delete.
                onItemClickListener.invoke(position, selectedAudio!!, 0)
            }
        }

        private fun handleDeleteClick(
            onItemClickListener: ItemClickHandler<Int, DraftPanelItem, Int, Unit>,
            holder: DraftPanelItemVH,
            adapter: DraftPanelAdapter,
            it: View?
        ) {
            val position = holder.adapterPosition
            // A stale position, for example NO_POSITION or one past the end after the list shrank,
            // gives null, and the tap is ignored.
            val item = adapter.getItem(position) ?: return
            onItemClickListener.invoke(
                position,
                item,
                1
            )
        }

        fun bind(draftPanelItemModel: DraftPanelItem) {
            // Only types 1 (duet) and 2 (react) show storyType; any other type hides it, so a
            // recycled holder does not keep its previous label.
            if (draftPanelItemModel.draftType == 1) {
                storyType.visibility = View.VISIBLE
                storyType.text = resourceProvider.getString(com.dorririx.common.R.string.duet)
                storyType.background = ContextCompat.getDrawable(
                    AppContextHolder.applicationContext,
                    R.drawable.rounded_corner_red_filled
                )
            } else if (draftPanelItemModel.draftType == 2) {
                storyType.visibility = View.VISIBLE
                storyType.text = resourceProvider.getString(com.dorririx.common.R.string.react)
                storyType.background = ContextCompat.getDrawable(
                    AppContextHolder.applicationContext,
                    com.dorririx.core.R.drawable.rounded_corner_green_filled
                )
            } else {
                storyType.visibility = View.GONE
            }
            // The cover is loaded on every bind, so a recycled holder shows the new item's image.
            coverImage.loadImage(draftPanelItemModel.coverImageUrl, centerCrop = true)
        }
    }
}
