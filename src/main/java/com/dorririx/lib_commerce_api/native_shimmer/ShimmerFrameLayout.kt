/*
 * Lays an animated shimmer over whatever child views this frame holds, using one lazily created
 * ShimmerDrawable for its whole life. Construction installs a default alpha shimmer and then
 * replaces it with one built from any XML attributes. The drawable is painted after the children,
 * sized to the view on each layout, started when attached and stopped when detached. Because the
 * view is the drawable's callback, its invalidation requests redraw this view.
 */
package com.dorririx.lib_commerce_api.native_shimmer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dorririx.lib_commerce_api.R
import extensions.orFalse

class ShimmerFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val shimmerDrawable: ShimmerDrawable by lazy { ShimmerDrawable() }

    init {
        setWillNotDraw(false)
        shimmerDrawable.callback = this
        setShimmer(Shimmer.AlphaHighlightBuilder().build())
        initFromAttributes(attrs)
    }

    private fun setShimmer(shimmer: Shimmer?): ShimmerFrameLayout {
        shimmerDrawable.setShimmer(shimmer)
        // A null shimmer counts as false here, so it falls back to no layer.
        if (shimmer?.usesHardwareLayer().orFalse()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, Paint())
        } else {
            setLayerType(View.LAYER_TYPE_NONE, null)
        }
        return this
    }

    private fun initFromAttributes(attrs: AttributeSet?) {
        attrs ?: return
        context.obtainStyledAttributes(attrs, R.styleable.ShimmerFrameLayout, 0, 0).run {
            try {
                val shimmerBuilder =
                       if (this.hasValue(R.styleable.ShimmerFrameLayout_shimmer_colored) && this.getBoolean(R.styleable.ShimmerFrameLayout_shimmer_colored, false))
                        Shimmer.ColorHighlightBuilder() else Shimmer.AlphaHighlightBuilder()
                setShimmer(shimmerBuilder.parseAttributes(this)?.build())
            } finally {
                // The styled attributes are released in finally, even if parsing throws.
                recycle()
            }
        }
    }

    fun stopShimmer() = shimmerDrawable.stopAnimation()

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // It is drawn after the children, so the shimmer covers them.
        shimmerDrawable.draw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        shimmerDrawable.startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopShimmer()
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val width = width
        val height = height
        // Bounds are in local coordinates: a 300x80 layout gives the drawable the rect 0,0,300,80.
        shimmerDrawable.setBounds(0, 0, width, height)
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Matching the drawable itself lets its invalidations, sent through the callback set in
        // init, be accepted.
        return super.verifyDrawable(who) || who === shimmerDrawable
    }
}
