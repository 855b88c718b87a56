package app.util3

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Items of view type 8 or 208 take the full span count of the grid; all other items take one span.
 */
fun GridLayoutManager.applyFullSpanForType8(recyclerView: RecyclerView?) {
    // This replaces any span lookup set earlier on this manager.
    this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // With no recyclerView or adapter, type is null and falls to else, so every item takes
            // one span.
            val type = recyclerView?.adapter?.getItemViewType(position)
            return when (type) {
                // With spanCount 3, an item of type 8 fills a row by itself.
                8 -> this@applyFullSpanForType8.spanCount
                208 -> this@applyFullSpanForType8.spanCount
                else -> 1
            }
        }
    }
}

/**
 * Items of view type 205 take one span; all other items take the full span count of the grid.
 */
fun GridLayoutManager.applyFullSpanForType205(recyclerView: RecyclerView?) {
    this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // With no recyclerView or adapter, type is null, so every item takes the full row.
            val type = recyclerView?.adapter?.getItemViewType(position)
            return when (type) {
                205 -> 1
                else -> this@applyFullSpanForType205.spanCount
            }
        }
    }
}
