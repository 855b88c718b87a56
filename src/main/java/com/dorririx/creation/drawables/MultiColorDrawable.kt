package com.dorririx.creation.drawables

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Coloured spans over the timeline bar, each from [Range.start] to [Range.end] in pixels, drawn
 * across the bounds' height. Without [overlappingAllowed] a span added over others cuts them back
 * to where it starts and ends, and the span being recorded stops at the next one. [setRanges] keeps the given spans as the state [reset] returns to.
 */
class MultiColorDrawable(private val overlappingAllowed: Boolean) : Drawable() {

    data class Range(val color: Int, val start: Float, var end: Float)

    private val ranges = ArrayList<Range>()
    private var savedRanges: List<Range> = emptyList()
    private val paint = Paint()

    fun clear() {
        ranges.clear()
        invalidateSelf()
    }

    fun removeAt(index: Int) {
        if (index in ranges.indices) {
            ranges.removeAt(index)
            invalidateSelf()
        }
    }

    /** Puts the span in order of its start. */
    fun insertRange(range: Range) {
        makeRoomFor(range)
        val index = ranges.indexOfFirst { it.start > range.start }.let { if (it == -1) ranges.size else it }
        ranges.add(index, range)
        invalidateSelf()
    }

    /** Appends the span; the last span is the one [updateLastRange] moves. */
    fun addRange(range: Range) {
        makeRoomFor(range)
        ranges.add(range)
        invalidateSelf()
    }

    fun setRanges(newRanges: List<Range>) {
        savedRanges = newRanges.map { it.copy() }
        ranges.clear()
        newRanges.forEach { addRange(it) }
    }

    fun reset() {
        ranges.clear()
        savedRanges.forEach { ranges.add(it.copy()) }
        invalidateSelf()
    }

    /**
     * Moves the last span's end; a span never ends before it starts and, without
     * [overlappingAllowed], not past the start of the next span.
     */
    fun updateLastRange(end: Float) {
        val last = ranges.lastOrNull() ?: return
        var limit = end
        if (!overlappingAllowed) {
            ranges.filter { it !== last && it.start >= last.start }.minOfOrNull { it.start }?.let {
                limit = limit.coerceAtMost(it)
            }
        }
        last.end = limit.coerceAtLeast(last.start)
        invalidateSelf()
    }

    private fun makeRoomFor(range: Range) {
        if (overlappingAllowed) return
        val cut = ArrayList<Range>()
        for (it in ranges) {
            when {
                it.end <= range.start || it.start >= range.end -> cut.add(it)
                it.start < range.start -> cut.add(it.copy(end = range.start))
                it.end > range.end -> cut.add(Range(it.color, range.end, it.end))
            }
        }
        ranges.clear()
        ranges.addAll(cut)
    }

    override fun draw(canvas: Canvas) {
        val top = bounds.top.toFloat()
        val bottom = bounds.bottom.toFloat()
        for (range in ranges) {
            paint.color = range.color
            canvas.drawRect(range.start, top, range.end, bottom, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
