/*
 * Draws an animated gradient sweep over its bounds, configured by a Shimmer. setShimmer stores the
 * configuration, picks a blend mode, and rebuilds the shader and the animator. onBoundsChange
 * resizes the draw rectangle, rebuilds the shader and tries to start the animator. Each animation
 * frame invalidates the drawable, and draw then shifts the shader along the configured direction
 * by the animator's fraction. No shader exists until bounds are non-empty and a shimmer is set, so
 * draw does nothing before then.
 */
package com.dorririx.lib_commerce_api.native_shimmer

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import util.orFalse

class ShimmerDrawable : Drawable() {
    private var animator: ValueAnimator? = null
    /**
     * One listener is reused across rebuilt animators, and each frame it only requests a redraw.
     */
    private val updateListener by lazy {
        ValueAnimator.AnimatorUpdateListener {
            invalidateSelf()
        }
    }
    private var shimmer: Shimmer? = null
    private val shimmerPaint: Paint by lazy {
        Paint()
    }
    private val drawRect: Rect by lazy {
        Rect()
    }
    private val shaderMatrix: Matrix by lazy {
        Matrix()
    }

    init {
        shimmerPaint.isAntiAlias = true
    }

    private fun isAnimatorStarted(): Boolean {
        return animator?.isStarted.orFalse()
    }

    private fun lerp(start: Float, end: Float, percent: Float): Float {
        return (start + (end - start) * percent)
    }

    private fun updateShader() {
        val bounds = bounds
        val boundsWidth = bounds.width()
        val boundsHeight = bounds.height()
        // An empty size returns before touching the paint, so any shader built earlier stays in
        // place.
        if (boundsWidth == 0 || boundsHeight == 0) {
            return
        }
        shimmer?.let { currentShimmer ->
            val width = currentShimmer.scaledWidth(boundsWidth)
            val height = currentShimmer.scaledHeight(boundsHeight)
            // shape 1 is radial, any other shape is linear
            val shader: Shader = if (currentShimmer.shape() != 1) {
                // directions 1 and 3 run vertically
                val vertical = currentShimmer.direction() == 1 || currentShimmer.direction() == 3
                // The linear gradient starts at the origin and spans the shimmer width for
                // horizontal sweeps or the shimmer height for vertical ones.
                val endX = if (vertical) 0.toFloat() else width.toFloat()
                val endY = if (vertical) height.toFloat() else 0f

                LinearGradient(
                    0f,
                    0f,
                    endX,
                    endY,
                    currentShimmer.colors(),
                    currentShimmer.stops(),
                    Shader.TileMode.CLAMP
                )
            } else {
                // The radius is the larger side divided by the square root of 2. For example,
                // width 200 and height 100 give about 141.4.
                val finalRadius = (Math.max(width, height) / Math.sqrt(2.0)).toFloat()
                RadialGradient(
                    width / 2f,
                    height / 2f,
                    finalRadius,
                    currentShimmer.colors(),
                    currentShimmer.stops(),
                    Shader.TileMode.CLAMP
                )
            }

            shimmerPaint.shader = shader
        }
    }

    private fun updateAnimator() {
        val currentShimmer = shimmer ?: return
        // Remembers whether the old animator was running, so the replacement resumes in the same
        // state.
        var started = false
        animator?.run {
            started = isStarted
            cancel()
            removeAllUpdateListeners()
        }

        // whole-number ratio of delay to duration
        animator = ValueAnimator.ofFloat(0f, 1f + (currentShimmer.delay() / currentShimmer.duration()))
        animator?.apply {
            repeatMode = currentShimmer.repeatMode()
            repeatCount = currentShimmer.repeatCount()
            // Each cycle lasts the sweep duration plus the delay. For example, 1000 plus 500 gives
            // 1500 ms.
            duration = currentShimmer.duration() + currentShimmer.delay()
            addUpdateListener(updateListener)
        }

        // If the old animator was idle, the new one stays idle until startAnimation runs.
        if (started) {
            animator?.start()
        }
    }

    override fun draw(canvas: Canvas) {
        val currentShimmer = shimmer ?: return
        val shader = shimmerPaint.shader
        if (shader == null) {
            return
        }

        // The tilt lengthens the travel by tan(angle) times the other side. For example, angle 20
        // on a 100 by 50 rect gives translateWidth = 100 + 0.364 × 50 ≈ 118.2.
        val tiltTan = Math.tan(Math.toRadians(currentShimmer.angle().toDouble())).toFloat()
        val translateHeight = drawRect.height() + tiltTan * drawRect.width()
        val translateWidth = drawRect.width() + tiltTan * drawRect.height()
        val dx: Float
        val dy: Float
        // With no animator the fraction is 0, so the gradient sits at its starting offset.
        val animatedValue = animator?.animatedFraction ?: 0f
        // directions: 0 left to right, 1 top to bottom, 2 right to left, 3 bottom to top
        when (currentShimmer.direction()) {
            0 -> {
                // With translateWidth 118.2, dx moves from -118.2 to 118.2 and is 0 at fraction
                // 0.5.
                dx = lerp(-translateWidth, translateWidth, animatedValue)
                dy = 0f
            }

            2 -> {
                dx = lerp(translateWidth, -translateWidth, animatedValue)
                dy = 0f
            }

            3 -> {
                dx = 0f
                dy = lerp(translateHeight, -translateHeight, animatedValue)
            }

            1 -> {
                dx = 0f
                dy = lerp(-translateHeight, translateHeight, animatedValue)
            }

            else -> {
                // Any unlisted direction falls back to the left-to-right sweep.
                dx = lerp(-translateWidth, translateWidth, animatedValue)
                dy = 0f
            }
        }

        // The matrix rotates about the rect center first and then translates, so the sweep offset
        // is applied along the canvas axes, not the rotated ones.
        shaderMatrix.reset()
        shaderMatrix.setRotate(currentShimmer.angle().toFloat(), drawRect.width() / 2f, drawRect.height() / 2f)
        shaderMatrix.postTranslate(dx, dy)
        shader.setLocalMatrix(shaderMatrix)
        canvas.run {
            // Only the drawRect area is painted. It starts at 0,0, not at the bounds' offset.
            drawRect(drawRect, shimmerPaint)
        }
    }

    fun startAnimation() {
        // Starts only when an animator exists and is idle, the shimmer auto-starts, and a callback
        // is attached. A null animator makes the first check false.
        if (animator?.isStarted == false && shimmer?.isAutoStart().orFalse() && callback != null) {
            animator?.start()
        }
    }

    override fun setAlpha(alpha: Int) {
        //NO-OP
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        //NO-OP
    }

    override fun getOpacity(): Int {
        return with(shimmer) {
            if (this != null && (isOpaque() || isMask())) {
                PixelFormat.TRANSLUCENT
            } else {
                PixelFormat.OPAQUE
            }
        }
    }

    fun setShimmer(newShimmer: Shimmer?) {
        shimmer = newShimmer
        if (newShimmer != null) {
            // In mask mode, DST_IN keeps existing pixels only where the gradient has alpha.
            // Otherwise, SRC_IN paints the gradient only over pixels already drawn.
            shimmerPaint.xfermode = PorterDuffXfermode(if (newShimmer.isMask()) PorterDuff.Mode.DST_IN else PorterDuff.Mode.SRC_IN)
        }

        // The shader must be rebuilt before draw reads it. The animator rebuild keeps whatever run
        // state the old animator had.
        updateShader()
        updateAnimator()
        invalidateSelf()
    }

    fun stopAnimation() {
        if (isAnimatorStarted()) {
            animator?.cancel()
        }
    }

    public override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The draw rectangle takes the bounds' size at the origin, which matches the shader's
        // local coordinates.
        drawRect.set(0, 0, bounds.width(), bounds.height())
        updateShader()
        startAnimation()
    }
}
