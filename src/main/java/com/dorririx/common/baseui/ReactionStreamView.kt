/*
 * Animates reaction images that drift across the view along random cubic curves, fading to 0.3
 * alpha and shrinking to nothing. Each dispatch call builds a bitmap, either a tinted drawable or
 * an image fetched by URL, and sets it as the current value of a state flow. A collector launched
 * by startScope starts an animator for each info with a bitmap and adds that info to a queue,
 * which onDraw paints on every frame. The animator's end callback removes the info again.
 * startScope must run before reactions animate; with autopilot on, it also loops heart reactions
 * whose count grows with viewCount.
 */
package com.dorririx.common.baseui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.annotation.Keep
import androidx.core.graphics.drawable.toBitmap

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.dorririx.common.R

import drawables.DrawableLoader

import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ExecutionException

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter

class ReactionStreamView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The setter clamps the value into 1..100 for viewScale, so zero or negative counts act like 1
     * and 250 acts like 100.
     */
    var viewCount: Long = 1L
        set(value) {
            field = value
            viewScale = field.coerceAtLeast(1L).coerceAtMost(100L).toFloat()
        }

    private var viewScale = 1.0f

    /**
     * Read only inside startScope, so setOnAutoPilot changes the next start, not a loop already
     * running.
     */
    private var autoPilot = true

    private val colors = listOf(
        Color.parseColor("#8A40FF"),
        Color.parseColor("#F93D66"),
        Color.parseColor("#FFCE00"),
        Color.parseColor("#7EE846"),
        Color.parseColor("#03DAC6")
    )

    private val controlPoints = listOf(
        ControlPoint(0.6F, 0.9F, 0.5F, 0.65F, 0.4F, 0.28F, 0.6F, 0.1F),
        ControlPoint(0.7F, 0.9F, 0.31F, 0.62F, 0.55F, 0.32F, 0.7F, 0.11F),
        ControlPoint(0.65F, 0.9F, 0.7F, 0.55F, 0.5F, 0.85F, 0.6F, 0.11F)
    )

    private val reactions: Queue<ReactionInfo> = LinkedList()

    private var scope: CoroutineScope? = null

    /**
     * The initial value has no bitmap, so the null filter in startScope drops it.
     */
    private val reactionFlowLazy = lazy { MutableStateFlow(ReactionInfo(null, 1000L, 300L)) }

    private val randomControlPoint: ControlPoint
        get() = controlPoints.random()

    /**
     * The upper bound of nextLong is exclusive, giving 2000 to 5999 ms; randomInterval below gives
     * 2000 to 11999 ms.
     */
    private val randomDuration: Long
        get() = Random.nextLong(2000, 6000)

    private val randomInterval: Long
        get() = Random.nextLong(2000, 12000)
    /**
     * The default launch point sits near the lower right: in a 400 by 1000 view it is (288, 900).
     */
    private val randomOrigin: Pair<Float, Float>
        get() = (width * 0.72f) to (height * 0.9f)

    @Keep
    private fun getBitmapAnimator(info: ReactionInfo): Animator {
        // Passing two property names and a path yields x and y holders that follow the path; only
        // those holders are kept, and they are merged with alpha and scale so all four drive the
        // same ReactionInfo.
        val values = ObjectAnimator.ofFloat(
            info, "x", "y", buildPath(randomControlPoint, info.origin)
        ).values
        val holder1: PropertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.3f)
        val holder2: PropertyValuesHolder = PropertyValuesHolder.ofFloat("scale", 1.0f, 0.0f)
        val objectAnimator =
            ObjectAnimator.ofPropertyValuesHolder(info, holder1, holder2, *values).apply {
                interpolator = DecelerateInterpolator()
                duration = info.duration
                // Redraws each frame so onDraw paints the new position, alpha and scale.
                addUpdateListener {
                    invalidate()
                }
                addListener(object :
                    Animator.AnimatorListener {
                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        (target as? ReactionInfo)?.let {
                            reactions.remove(it)
                        }
                    }

                    override fun onAnimationRepeat(animator: Animator) {

                    }

                    override fun onAnimationStart(animator: Animator) {
                    }

                })
            }
        return objectAnimator
    }

    /**
     * The result becomes the first control point in buildPath: the origin with y capped at the
     * height, or else the control1 fractions scaled by the view size.
     */
    private fun computeStartPoint(
        origin: Pair<Float, Float>?, control: ControlPoint,
        currentWidth: Float,
        currentHeight: Float
    ) =
        (origin?.let {
            // origin, clamped to the view height
            it.first to kotlin.math.min(it.second, currentHeight)
        } ?: let {
            // absolute start point from control points
            (currentWidth * control.control1X) to (currentHeight * control.control1Y)
        })

    /**
     * The result is where the path begins: the origin capped to the view bounds, or else the
     * originX and originY fractions scaled by the view size.
     */
    private fun computeEndPoint(
        origin: Pair<Float, Float>?, control: ControlPoint,
        currentWidth: Float,
        currentHeight: Float
    ) =
        (origin?.let {
            // origin, clamped to the view bounds
            it.first.coerceAtMost(currentWidth) to it.second.coerceAtMost(currentHeight)
        } ?: run {
            // absolute end point from control points
            (currentWidth * control.originX) to (currentHeight * control.originY)
        })

    private suspend fun dispatchReaction(resId: Int, duration: Long) {
        withContext(Dispatchers.Main) {
            val origin = randomOrigin
            // mutate keeps the color filter off other drawables loaded from the same resource, and
            // SRC_IN keeps the icon's shape in one random color. If the load returns null,
            // resBitmap stays null and the collector filters the reaction out.
            val resBitmap = DrawableLoader.load(context, resId)?.mutate()?.let {
                it.colorFilter =
                    PorterDuffColorFilter(colors.random(), PorterDuff.Mode.SRC_IN)
                it.toBitmap()
            }
            enqueueReaction(origin, resBitmap, flowRate = 1, duration)
        }
    }

    suspend fun dispatchReaction(origin: Pair<Float, Float>?, imageUrl: String) {
        withContext(Dispatchers.Main) {
            val resBitmap = getImageFromUrl(imageUrl)
            enqueueReaction(origin, resBitmap, flowRate = 1, randomDuration)
        }
    }

    suspend fun dispatchReaction(imageUrl: String) {
        withContext(Dispatchers.Main) {
            val origin = randomOrigin
            val resBitmap = getImageFromUrl(imageUrl)
            enqueueReaction(origin, resBitmap, flowRate = 1, randomDuration)
        }
    }

    private fun buildPath(control: ControlPoint, origin: Pair<Float, Float>?): Path {
        val currentWidth = measuredWidth.toFloat()
        val currentHeight = measuredHeight.toFloat()
        val start = computeStartPoint(origin, control, currentWidth, currentHeight)
        val end = computeEndPoint(origin, control, currentWidth, currentHeight)
        return Path().apply {
            // The curve bends through start and control2 and ends at the endX and endY fractions;
            // in a view 1000 tall, an endY of 0.1 ends 100 px from the top.
            moveTo(end.first, end.second)// anchor
            cubicTo(
                start.first, start.second,
                currentWidth * control.control2X, currentHeight * control.control2Y,
                currentWidth * control.endX, currentHeight * control.endY
            )
        }
    }

    private suspend fun getImageFromUrl(url: String): Bitmap? {
        return withContext(Dispatchers.IO) {
            try {
                // Blocks the IO thread until Glide decodes the image at 256 by 256; a failed load
                // returns null, which the collector skips.
                Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .submit(256, 256)
                    .get()
            } catch (e: GlideException) {
                Log.w("ReactionStreamView", "invalid url $url")
                null
            } catch (e: ExecutionException) {
                // a failed load surfaces wrapped in an ExecutionException
                Log.w("ReactionStreamView", "invalid url $url")
                null
            }
        }
    }

    private fun enqueueReaction(
        origin: Pair<Float, Float>?,
        resBitmap: Bitmap?,
        flowRate: Long,
        duration: Long
    ) {
        val info = ReactionInfo(resBitmap, duration, flowRate)
        info.origin = origin
        // Replaces the flow's single current value, which the collector started in startScope then
        // receives.
        reactionFlowLazy.value.value = info
    }

    private inner class ReactionInfoCollector : FlowCollector<ReactionInfo> {
        override suspend fun emit(info: ReactionInfo) {
            collectInfo(info)
        }

        private suspend fun collectInfo(info: ReactionInfo) {
            // The info is removed again only in onAnimationEnd, after its duration runs.
            getBitmapAnimator(info).start()
            reactions.add(info)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawing follows queue order, so newer reactions paint over older ones.
        for (info in reactions) {
            info.resBitmap?.apply {
                canvas.drawBitmap(this, null, info.dstRectF, info.paint)
            }
        }
    }

    suspend fun showReaction(resId: Int) {
        dispatchReaction(resId, randomDuration)
    }

    fun setOnAutoPilot(autoPilot: Boolean) {
        this.autoPilot = autoPilot
    }

    /**
     * Cancelling stops both the collector and the autopilot loop; any exception is swallowed, and
     * the scope reference is kept.
     */
    fun stopScope() {
        try {
            scope?.cancel()
        } catch (e: Exception) {

        }
    }

    fun startScope() {
        // Cancelling the previous scope first keeps repeated calls from running two collectors or
        // two loops.
        scope?.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        scope?.launch {
            reactionFlowLazy.value.filter { it.resBitmap != null }.collect(ReactionInfoCollector())
        }
        if (autoPilot) {
            scope?.launch {
                withContext(Dispatchers.Main) {
                    while (true) {
                        // For example, viewCount 35 gives 35 / 100 * 10 = 3.5, so 3 hearts;
                        // viewCount 1 gives 0.1, which is raised to 1.
                        val instances = (viewScale / 100f * 10F).coerceIn(1f, 10f).toInt()
                        val durations: List<Long> = (1..instances).map { randomDuration }
                        val duration = durations.lastOrNull()
                        durations.forEach {
                            dispatchReaction(R.drawable.ic_icon_heart_filled_36dp, it)
                        }
                        // Waits for the longer of the last heart's duration and a fresh interval:
                        // a last duration of 3300 with an interval of 7000 waits 7000 ms. The list
                        // is never empty, so the fallback is not reached.
                        delay(maxOf(duration ?: randomDuration, randomInterval))
                    }
                }
            }
        }
    }

}
