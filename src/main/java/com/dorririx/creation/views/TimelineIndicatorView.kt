/*
 * Fills one marker shape with a single paint. The shape is rebuilt into indicatorPath only when
 * the view size changes, and onDraw simply redraws it. With indicatorShape 1 the shape spans the
 * full width and narrows to a point at bottom centre, and any other value gives a centred
 * rectangle indicatorWidth wide. indicatorWidth and indicatorShape are read only in onSizeChanged,
 * so they must be set before a size change for the path to reflect them.
 */
package com.dorririx.creation.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.dorririx.common.R
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import kotlin.math.min

open class TimelineIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) :
    View(context, attrs, defStyleAttr) {
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = resourceProvider.getColor(R.color.color_timeline_indicator)
    }

    /**
     * Height of the pointed part in shape 1, whose sides stop this far above the bottom.
     */
    private var tipHeight = DimensionUtils.dpToPx(4, AppContextHolder.appContext)
    /**
     * -1 means unset, and onSizeChanged then picks 5dp, capped at the view width.
     */
    var indicatorWidth = -1
    var indicatorShape = 0

    private val indicatorPath = Path()


    /**
     * Takes a color resource id, not a color value. It does not invalidate, so the new color
     * appears on the next redraw.
     */
    fun setIndicatorColor(newColor: Int) {
        fillPaint.color = resourceProvider.getColor(newColor)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(indicatorPath, fillPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (indicatorWidth == -1) {
            // The cap means a view 3px wide gets a 3px indicator instead of one that overflows.
            indicatorWidth = min(DimensionUtils.dpToPx(5, AppContextHolder.appContext), w)
        }
        if (indicatorShape == 1) {
            // Full-width shape ending in a downward tip at the bottom centre
            indicatorPath.reset()
            indicatorPath.moveTo(0f, 0f)
            indicatorPath.lineTo(w.toFloat(), 0f)
            // If w is 20, h is 40 and tipHeight is 8, the side corners are at (20,32) and (0,32)
            // and the point is at (10,40).
            indicatorPath.lineTo(w.toFloat(), (h - tipHeight).toFloat())
            indicatorPath.lineTo(w / 2F, h.toFloat())
            indicatorPath.lineTo(0f, (h - tipHeight).toFloat())
            indicatorPath.lineTo(0f, 0f)
            indicatorPath.close()
        } else {
            // Centres the bar, so w 20 with indicatorWidth 6 starts at 7 and ends at 13.
            val start = (w - indicatorWidth) / 2F
            indicatorPath.reset()
            indicatorPath.moveTo(start, 0f)
            indicatorPath.lineTo(start + indicatorWidth.toFloat(), 0f)
            indicatorPath.lineTo(start + indicatorWidth.toFloat(), h.toFloat())
            indicatorPath.lineTo(start, h.toFloat())
            indicatorPath.lineTo(start, 0f)
            indicatorPath.close()
        }
    }
}
