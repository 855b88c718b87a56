/*
 * Draws a horizontal bar of back-to-back segments, one per item, each as wide as its duration's
 * share of totalDuration across the view width. Callers set the durations with setDurations, then
 * add, remove, rename or resize items by integer id. Each change to the shared items list calls
 * postInvalidate so that onDraw repaints from it. A gap follows every segment except the last, and
 * a segment that crosses the point at 80% of the width is drawn as two lines meeting there.
 */
package com.dorririx.creation.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dorririx.creation.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class StoryProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * Pixels cut from the end of every segment except the last, which leaves a visible gap between
     * neighbours.
     */
    private val gapWidth = 4

    private val items = ArrayList<ProgressItem>()
    /**
     * Set to 80% of the width in onSizeChanged, and stays 0 until the first layout.
     */
    private var thresholdX = 0f

    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    private val linePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        color = resourceProvider.getColor(R.color.violet_bar_paint)
    }

    private var imageDuration:Long = 0
    private var totalDuration:Long = 0

    /**
     * Records only the kind of the most recently added item. removeItemIfTimed and
     * updateItemDuration check this flag, not the item they act on.
     */
    private var isTimed = false

    val itemCount: Int
        get() = items.size

    fun setDurations(imageDuration:Long, totalDuration:Long){
        this.imageDuration = imageDuration
        this.totalDuration = totalDuration
    }

    fun addImageItem(id: Int) {
        isTimed = false
        addItem(id, imageDuration)
    }
    /**
     * The segment starts with zero width, and updateItemDuration grows it later as long as isTimed
     * is still true.
     */
    fun addTimedItem(id: Int) {
        isTimed = true
        addItem(id, 0)
    }
    fun addTimedItemWithDuration(id: Int,duration:Long) {
        isTimed = true
        addItem(id, duration)
    }

    fun removeItemIfTimed(id: Int) {
        if (isTimed) removeItem(id)
    }
    fun removeItem(id: Int) {
        // Removes every item with this id, so duplicate ids all go at once.
        items.removeAll { it.segmentId == id }
        postInvalidate()
    }

    fun updateItemId(oldId: Int, newId: Int) {
        // When ids repeat, only the first match is renamed.
        val item = items.find { it.segmentId == oldId }
        item?.segmentId = newId
        postInvalidate()
    }

    fun updateItemDuration(id: Int, duration: Long) {
        if (isTimed && items.isNotEmpty()) {
            items.find { it.segmentId == id }?.let {
                it.duration = duration
                postInvalidate()
            }
        }
    }

    fun addItem(id: Int, progress: Long) {
        items.add(ProgressItem(id, progress))
        postInvalidate()
    }

    fun clearItems() {
        items.clear()
        postInvalidate()
    }

    /**
     * Returns the smallest non-negative id not in use, for example 2 for ids 0, 1 and 3. The scan
     * is quadratic in the number of items.
     */
    fun getTempId(): Int {
        var inc = 0
        while (items.indexOfFirst { it.segmentId == inc } != -1) {
            inc += 1
        }
        return inc
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Guards the division below, so nothing is drawn until a total is set.
        if (totalDuration == 0L) return

        var start = 0F
        val centerY = height / 2F
        items.forEachIndexed { index, item ->
            val end = (item.duration.toFloat() / totalDuration * width + start).coerceIn(start, width.toFloat())

            // end is the running x position. For example, width 1000, totalDuration 10000 and
            // duration 2500 from start 0 give 250. It is clamped to the range from start to width,
            // so an overlong sum stops at the right edge. The gap only shortens the drawn line,
            // and the next segment still starts at the unreduced end.
            val updatedEnd = if (index == items.lastIndex) end else end - gapWidth
            if (updatedEnd <= thresholdX) {
                canvas.drawLine(start, centerY, updatedEnd, centerY, linePaint)
            } else {
                if (start > thresholdX) {
                    canvas.drawLine(start, centerY, updatedEnd, centerY, linePaint)
                } else {
                    // Segment crosses thresholdX: draw it as two lines split at that point
                    val firstStart = start
                    val firstEnd = thresholdX
                    val secondStart = thresholdX
                    val secondEnd = updatedEnd
                    canvas.drawLine(firstStart, centerY, firstEnd, centerY, linePaint)
                    canvas.drawLine(secondStart, centerY, secondEnd, centerY, linePaint)
                }
            }
            start = end
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        thresholdX = w * .8f
        // The stroke is as thick as the view's height, so each line centred on centerY fills the
        // view vertically.
        linePaint.strokeWidth = height.toFloat()
    }

    class ProgressItem(var segmentId: Int, var duration: Long)
}
