package stickeredit

import android.animation.ValueAnimator
import android.graphics.Matrix
import android.view.View

/**
 * Moves a placed sticker's matrix to another one over a short animation, redrawing its view on
 * each frame (the sticker shrinking onto the delete bin and growing back off it).
 */
object MatrixAnimator {

    private const val DURATION_MS = 150L

    /**
     * Animates [matrix] in place to [target]. [enteringBin] says the sticker moves onto the delete
     * bin, where it is drawn half transparent; leaving it, it is drawn opaque again.
     */
    @JvmStatic
    fun animate(matrix: Matrix, target: Matrix, enteringBin: Boolean, view: View) {
        val from = FloatArray(9).also { matrix.getValues(it) }
        val to = FloatArray(9).also { target.getValues(it) }
        val values = FloatArray(9)
        val startAlpha = view.alpha
        val endAlpha = if (enteringBin) 0.5f else 1f
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION_MS
            addUpdateListener {
                val fraction = it.animatedValue as Float
                for (i in values.indices) {
                    values[i] = from[i] + (to[i] - from[i]) * fraction
                }
                matrix.setValues(values)
                view.alpha = startAlpha + (endAlpha - startAlpha) * fraction
                view.invalidate()
            }
            start()
        }
    }
}
