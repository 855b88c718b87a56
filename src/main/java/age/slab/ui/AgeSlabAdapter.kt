/*
 * Shows a list of age slabs in a RecyclerView and lets the user pick at most one. Each view
 * holder's click listener tracks the single selected position. It refreshes the old and new rows
 * through partial binds that carry a Boolean payload, then reports the new position to onSelect.
 * Tapping the selected row again clears the selection without calling onSelect.
 */
package age.slab.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.extentions.safeGet
import com.dorririx.loginImpl.R
import com.dorririx.loginImpl.model.AgeSlab
import com.dorririx.loginImpl.viewholder.AgeSlabVh

class AgeSlabAdapter(private var slabs: List<AgeSlab>, private val onSelect: (Int) -> Unit) :
    RecyclerView.Adapter<AgeSlabVh>() {

    /**
     * Null means no row is selected; otherwise this holds the adapter position of the one
     * highlighted row.
     */
    private var selectedPosition: Int? = null

    private fun updateSelection(position: Int?, selected: Boolean) {
        // Skips null and negative positions, such as the -1 NO_POSITION a holder reports when it
        // is no longer bound.
        if (position == null || position < 0) return
        notifyItemChanged(position, selected)
    }

    override fun onBindViewHolder(holder: AgeSlabVh, position: Int) {
        val slab = slabs.safeGet(position)
        holder.bindSlab(slab, position == selectedPosition)
    }

    override fun onBindViewHolder(holder: AgeSlabVh, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (position < slabs.size) {
            // A payload bind only toggles the highlight; it reads just the first payload, which
            // must be the Boolean sent by updateSelection.
            holder.updateSelection(payloads[0] as Boolean)
        }
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    override fun getItemCount() = slabs.size


    /**
     * Create new views (invoked by the layout manager)
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgeSlabVh {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.age_slab_vh, parent, false)
        val vh = AgeSlabVh(view)
        view.setOnClickListener {
            val lastSelectedPosition = selectedPosition
            val currentSelectedPosition = vh.absoluteAdapterPosition
            // The previous row is cleared first, so a second tap on the same row leaves it
            // unhighlighted.
            updateSelection(lastSelectedPosition, false)
            if (lastSelectedPosition == null || lastSelectedPosition != currentSelectedPosition) {
                selectedPosition = currentSelectedPosition
                updateSelection(currentSelectedPosition, true)
                onSelect(currentSelectedPosition)
            } else {
                selectedPosition = null
            }
        }

        return vh
    }
}
