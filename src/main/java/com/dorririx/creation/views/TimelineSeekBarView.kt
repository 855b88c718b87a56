/*
 * Shows media items in a horizontal scroll view and turns its scroll offset into a playback time
 * through a single pixels-per-millisecond scale. Spacers before and after the items line up time
 * zero, and the timeline's end, with the centre of the seek marker. setData builds the item views
 * in a posted block once layout positions exist, and derives the scale from their widths. Scroll
 * events update currentSeekTime and notify the listener, except right after scrolls made in code.
 * Coloured time ranges are kept in a drawable in content x coordinates, so they depend on the
 * current scale and the start spacer width.
 */
package com.dorririx.creation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.TimeRange
import com.dorririx.creation.drawables.MultiColorDrawable
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.viewHolders.MediaItemView

class TimelineSeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val minPadding = DimensionUtils.dpToPx(3, AppContextHolder.context)
    //milliseconds to pixel
    private var pixelPerMillis = referenceWidth / 5000f

    var onTimelineSeekListener: OnTimelineSeekListener? = null
    var currentSeekTime = 0L
    /**
     * Set just before scrolls made in code so the next scroll event skips onSeekChanged; the
     * scroll listener clears it after every event.
     */
    private var suppressSeekCallback = false

    private var multiColorEnabled = false
    private var multiColorRecording = false
    private var overlappingAllowed = true


    private val startSpacerView = View(context).apply {
        layoutParams =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
    }
    private val endSpacerView = View(context).apply {
        layoutParams =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
    }
    /**
     * Reads isOverlappingAllowed() only when first used, so
     * setMultiColorDrawableOverlappingAllowed has an effect only if called before that.
     */
    private val multiColorDrawable by lazy(LazyThreadSafetyMode.NONE) { MultiColorDrawable(isOverlappingAllowed()) }

    interface OnTimelineSeekListener {
        fun onSeekStart()
        fun canSeek(): Boolean
        fun onSeekStop()
        fun onSeekChanged(seekTimeInMillis: Long)
    }

    init {
        View.inflate(context, R.layout.timeline_seekbar_view, this)
    }

    /**
     * These lookups must come after the inflating init block, because Kotlin runs initializers in
     * declaration order.
     */
    private val scrollView: ObservableHorizontalScrollView =
        findViewById<ObservableHorizontalScrollView>(R.id.recycler_view)!!
    private val seekSpecifierView: View =
        findViewById<View>(R.id.seek_specifier_view)!!
    private val mediaItemContainer: LinearLayout =
        findViewById<LinearLayout>(R.id.media_item_view)!!

    init {
        scrollView.overScrollMode = OVER_SCROLL_NEVER
        post { resetScroll() }

        val scrollChangeListener = ViewTreeObserver.OnScrollChangedListener {
            // With 0.0318 px/ms, scrollX 318 gives 10000 ms.
            currentSeekTime = (scrollView.scrollX / pixelPerMillis).toLong()
            onTimelineSeekListener?.let {
                if (!suppressSeekCallback) it.onSeekChanged(currentSeekTime)
            }
            // Cleared on each event, so only one event is skipped per scroll made in code.
            suppressSeekCallback = false
        }
        val changeStateListener = object : ObservableHorizontalScrollView.OnMoveStateChangeListener {
            override fun onMoveStateChanged(moveState: Int) {
                // 0 means the scroll view has come to rest
                if (moveState == 0) {
                    onTimelineSeekListener?.onSeekStop()
                } else {
                    onTimelineSeekListener?.onSeekStart()
                }
            }
        }

        scrollView.onScrollListener = scrollChangeListener
        scrollView.onMoveStateChangeListener = changeStateListener
    }

    private fun toViewX(dx: Float): Float {
        // Clamps the offset to at least minPadding, then shifts it past the start spacer. With
        // minPadding 9 and a 500 px spacer, offset 0 maps to 509.
        return dx.coerceAtLeast(minPadding.toFloat()) + startSpacerView.layoutParams.width
    }

    private fun updateEndSpacer() {
        // Distance from the marker's centre to the scroll view's right edge, so the end of the
        // content can scroll up to the marker.
        val width = scrollView.right - (seekSpecifierView.right + seekSpecifierView.left) / 2
        if (endSpacerView.layoutParams.width != width) {
            endSpacerView.layoutParams.width = width
            endSpacerView.requestLayout()
        }
    }

    private fun updateStartSpacer() {
        // Distance from the scroll view's left edge to the marker's centre, so at scrollX 0 the
        // start of the content sits under the marker.
        val width = (seekSpecifierView.right + seekSpecifierView.left) / 2 - scrollView.left
        if (startSpacerView.layoutParams.width != width) {
            startSpacerView.layoutParams.width = width
            startSpacerView.requestLayout()
        }
    }

    private fun clearViews() {
        mediaItemContainer.removeAllViews()
        // The spacers are reused, so they are detached here; addView rejects a child that already
        // has a parent.
        listOf(startSpacerView, endSpacerView).forEach {
            (it.parent as? ViewGroup)?.removeView(it)
        }
    }

    private fun resetScroll() {
        updateStartSpacer()
        updateEndSpacer()
        // The scroll to 0 below must not be reported as a user seek.
        suppressSeekCallback = true
        scrollView.scrollTo(0, 0)
    }

    private fun setPixelPerMillis(value: Float) {
        // Non-positive values are ignored and the previous scale is kept.
        pixelPerMillis = if (value <= 0) pixelPerMillis else value
    }

    fun isOverlappingAllowed(): Boolean {
        return this.overlappingAllowed
    }

    fun clearMultiColorRanges(){
        if (!multiColorEnabled) return
        multiColorDrawable.clear()
    }

    fun removeMultiColorRangeAt(index: Int) {
        if (!multiColorEnabled) return
        multiColorDrawable.removeAt(index)
    }

    /**
     * Unlike the other range methods, this does not check multiColorEnabled.
     */
    fun addMultiColorRange(@ColorInt color: Int,timeRange: TimeRange) {
        val start = (pixelPerMillis * timeRange.start).let { toViewX(it) }
        val end = (pixelPerMillis * timeRange.end).let { toViewX(it) }
        multiColorDrawable.insertRange(MultiColorDrawable.Range(color , start , end))
    }

    fun startMultiColorRecording(@ColorInt color: Int) {
        multiColorRecording = true
        // Opens a zero-width range at the current scroll position; setProgress then moves its end
        // while recording.
        val start = toViewX(scrollView.scrollX.toFloat())
        multiColorDrawable.addRange(MultiColorDrawable.Range(color, start, start))
    }

    fun stopMultiColorRecording() {
        multiColorRecording = false
    }

    fun resetMultiColorDrawable() {
        if (!multiColorEnabled) return
        multiColorDrawable.reset()
    }

    fun addStaticRange(@ColorInt color : Int , timeRange: TimeRange){
        val start = (pixelPerMillis * timeRange.start).let { toViewX(it) }
        val end = (pixelPerMillis * timeRange.end).let { toViewX(it) }
        multiColorDrawable.addRange(MultiColorDrawable.Range(color , start , end))
    }

    fun setData(data: List<MediaItem>) {
        // Cleared now so the old items disappear at once, and again in the posted block before
        // rebuilding.
        clearViews()
        // Posted so the marker and scroll view have layout bounds for the spacer widths.
        scrollView.post {
            clearViews()
            updateStartSpacer()
            mediaItemContainer.addView(startSpacerView)
            var totalDuration = 0
            data.forEach {
                // Uses previewDuration when it is positive and otherwise falls back to
                // getDuration().
                totalDuration += it.getMediaEntry()?.previewDuration.takeIf { (it ?: 0) > 0 }
                    ?: it.getDuration().toInt()
            }
            var totalPixels = 0f
            data.forEachIndexed { index, item ->
                val mediaItem = MediaItemView(context)
                mediaItem.orientation = LinearLayout.HORIZONTAL
                mediaItem.layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DimensionUtils.dpToPx(50, AppContextHolder.context)
                )
                val bind = mediaItem.bind(item, index)
                // The summed durations from bind act as the item's pixel width in the scale. For
                // example, 3000 px over 60000 ms gives 0.05 px/ms.
                val duration = bind?.durations?.sum() ?: 0
                totalPixels += duration
                mediaItemContainer.addView(mediaItem)
            }
            if (totalDuration > 0 && totalPixels > 0) {
                setPixelPerMillis(totalPixels / totalDuration)
            }
            updateEndSpacer()
            mediaItemContainer.addView(endSpacerView)
            // The drawable is attached only if multi-colour is enabled when this posted block
            // runs.
            if (multiColorEnabled) {
                scrollView.foreground = multiColorDrawable
            }
        }
    }

    fun setMultiColorDrawableData(timeRangesWithColor: List<Pair<Int, TimeRange>>) {
        if (!multiColorEnabled) return
        // Posted, so when called after setData it runs after the rebuild queued there and uses the
        // updated scale.
        scrollView.post {
            multiColorDrawable.setRanges(timeRangesWithColor.map {
                MultiColorDrawable.Range(
                    it.first,
                    toViewX(pixelPerMillis * it.second.start),
                    toViewX(pixelPerMillis * it.second.end)
                )
            })
        }
    }

    fun setMultiColorDrawableEnabled(enabled: Boolean) {
        multiColorEnabled = enabled
    }

    fun setMultiColorDrawableOverlappingAllowed(allowed: Boolean) {
        overlappingAllowed = allowed
    }

    fun setProgress(timeInMillis: Long) {
        // An absent listener allows the seek; only an explicit false blocks it.
        if (onTimelineSeekListener?.canSeek() == false) {
            return
        }
        // At 0.05 px/ms, 10000 ms scrolls to x 500.
        val scrollX = pixelPerMillis * timeInMillis
        suppressSeekCallback = true
        scrollView.scrollTo(scrollX.toInt(), 0)
        // While recording, this extends the end of the range opened by startMultiColorRecording.
        if (multiColorEnabled && multiColorRecording) multiColorDrawable.updateLastRange(scrollX.let {
            toViewX(
                it
            )
        })
    }


    companion object {
        val referenceWidth = DimensionUtils.dpToPx(53f)
    }
}
