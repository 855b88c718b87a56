package com.dorririx.creation.adapters

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.creation.models.AudioEntry
import kotlin.math.ceil

/**
 * The camera's music strip: one bar per [itemWidth] milliseconds of the entry (a minute at most),
 * the bars from [rangeStart] to [rangeEnd] marked as played or recorded. [onItems] hears the bars'
 * start times and their count once they are laid out.
 */
class ItemAdapter(
    context: Context?,
    audioEntry: AudioEntry,
    private val itemWidth: Float,
    onItems: (List<Long>, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: List<Long>
    private var rangeStart = -1
    private var rangeEnd = -1

    /** False while the strip has no bars to draw. */
    val isEnabled: Boolean
        get() = items.isNotEmpty()

    init {
        val duration = minOf(audioEntry.duration, 60_000L)
        val count = if (itemWidth > 0) ceil(duration / itemWidth).toInt() else 0
        items = List(count) { (it * itemWidth).toLong() }
        Handler(Looper.getMainLooper()).post { onItems(items, items.size) }
    }

    /** Marks the bars from [start] to [end] (exclusive); the caller notifies the changed range. */
    fun updateItems(start: Int, end: Int) {
        if (rangeStart < 0 || start < rangeStart) rangeStart = start
        rangeEnd = maxOf(rangeEnd, end)
    }

    /** Sets the marked bars to [start]..[end]; -1, -1 clears them. */
    fun updateRange(start: Int, end: Int) {
        rangeStart = start
        rangeEnd = end
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val bar = View(parent.context)
        bar.layoutParams = ViewGroup.MarginLayoutParams(BAR_WIDTH_PX, ViewGroup.LayoutParams.MATCH_PARENT)
            .apply { marginEnd = BAR_GAP_PX }
        return object : RecyclerView.ViewHolder(bar) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val marked = position >= rangeStart && position < rangeEnd
        holder.itemView.setBackgroundColor(if (marked) Color.YELLOW else Color.LTGRAY)
    }

    private companion object {
        const val BAR_WIDTH_PX = 6
        const val BAR_GAP_PX = 4
    }
}
