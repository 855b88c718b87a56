package com.dorririx.creation.viewHolders

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.views.TimelineSeekBarView

/**
 * One media item on the timeline bar: a strip of frame cells, a cell for every five seconds of
 * the item's duration (the last one shorter), each as wide as the bar's scale gives that time.
 * The cells show the item's picture where its entry holds one.
 */
class MediaItemView(context: Context) : LinearLayout(context) {

    /** The widths in pixels of the cells [bind] laid out for the item at [index]. */
    class Binding(val index: Int, val durations: List<Int>)

    fun bind(item: MediaItem, index: Int): Binding? {
        removeAllViews()
        val entry = item.getMediaEntry() ?: return null
        val duration = entry.previewDuration.takeIf { it > 0 }?.toLong() ?: item.getDuration()
        if (duration <= 0) return null
        val widths = ArrayList<Int>()
        var left = duration
        while (left > 0) {
            val cell = minOf(left, CELL_MILLIS)
            widths.add((TimelineSeekBarView.referenceWidth * cell / CELL_MILLIS).toInt().coerceAtLeast(1))
            left -= cell
        }
        for (width in widths) {
            addView(ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                entry.bitmap?.let { setImageBitmap(it) }
            }, LayoutParams(width, LayoutParams.MATCH_PARENT))
        }
        return Binding(index, widths)
    }

    private companion object {
        const val CELL_MILLIS = 5000L
    }
}
